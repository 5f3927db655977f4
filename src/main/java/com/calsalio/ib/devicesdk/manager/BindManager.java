/*
 * Singleton entry point for device binding. It lists bindable products filtered by id, hands scan
 * and bind work to an IBindSDK service, and queries or removes bindings through an ApiV5x client.
 * Product lists are published through the mApiResultProducts LiveData rather than returned.
 * Bound-device and unbind calls instead return Rx Observables straight from the client. The
 * IBindSDK service is fetched again on every scan but only when missing in bindDevice, so a bind
 * without a prior scan still gets one.
 */
package com.calsalio.ib.devicesdk.manager;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.calsalio.ib.devicesdk.base.bind.IBindSDK;
import com.calsalio.ib.devicesdk.base.bind.LibraryService;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevTypeIdBean;
import com.calsalio.ib.devicesdk.base.bind.inter.OnBindListener;
import com.calsalio.ib.devicesdk.base.bind.inter.OnScanListener;
import com.calsalio.ib.devicesdk.base.bind.sdk.BindDataSDK;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.tools.Logc;
import com.calsalio.ib.devicesdk.base.v5x.ApiV5x;
import com.calsalio.ib.devicesdk.base.v5x.response.GetBindRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.UnbindRsp;
import com.calsalio.ib.devicesdk.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class BindManager {
    /**
     * Replaced on every scanBindDevice call and filled by bindDevice only when still null. A bind
     * therefore uses the service from the latest scan.
     */
    private IBindSDK mBindSDK;
    /**
     * Receives null when the product data or its type list is missing or empty. It gets code 0
     * with the filtered list on success and code -1 on error, and nothing when the result is not
     * ok. setValue requires these callbacks to run on the main thread.
     */
    public MutableLiveData<ApiResult<List<DevProductBean>>> mApiResultProducts = new MutableLiveData<>();
    private ApiV5x apiv5x;

    {
        String baseUrl = "/v5x/app/api/";
        apiv5x = new ApiV5x.Builder()
                .setBaseUrl(AppGlobalHost.getHost() + baseUrl)
                .build();
    }

    /**
     * Copies the product, module, broadcast name and device type and subtype ids from the bean
     * into a new ModuleBean. It adds the app-wide host type and app id and secret from
     * AppConstant, then passes the listener straight to the SDK scan.
     */
    public void scanBindDevice(Activity activity, DevProductBean productBean, OnScanListener scanListener) {
        mBindSDK = LibraryService.getService(IBindSDK.class);
        ModuleBean moduleBean = new ModuleBean(productBean);
        moduleBean.setProductId(productBean.getProductId());
        moduleBean.setModuleId(productBean.getModuleId());
        moduleBean.setRadioCastName(productBean.getRadioCastName());
        moduleBean.setDevType(productBean.getDeviceTypeId());
        moduleBean.setDevSubType(productBean.getDeviceSubtypeId());
        moduleBean.setHostType(AppConstant.hostType);
        moduleBean.setAppId(AppConstant.APPID);
        moduleBean.setAppSecret(AppConstant.APP_SECRET);
        mBindSDK.scan(activity, moduleBean, scanListener);
    }

    public void bindDevice(ModuleBean moduleBean, OnBindListener bindListener) {
        // Reuses the service fetched by an earlier scan and fetches one only if none exists yet.
        if (mBindSDK == null) mBindSDK = LibraryService.getService(IBindSDK.class);
        mBindSDK.bind(moduleBean, bindListener);
    }

    public Observable<GetBindRsp> getBondDevice(int pageIndex, int pageRows) {
        // Passes ApiV5x.INVALID_NUM first and reverses the two paging values, so getBondDevice(1,
        // 20) calls getBind(INVALID_NUM, 20, 1).
        return apiv5x.getBind(ApiV5x.INVALID_NUM, pageRows, pageIndex);
    }

    public Observable<UnbindRsp> unbindDevice(DeviceBean bean) {
        // Only the bean's device id is sent; a null bean throws NullPointerException here.
        return apiv5x.unbind(bean.getDeviceId());
    }

    private BindManager(){
    }

    /**
     * Holder's static field is initialised on the first call, which also builds the ApiV5x client
     * through the instance initializer.
     */
    public static BindManager instance(){
        return  Holder.INSTANCE;
    }

    private static class Holder {
        private static final BindManager INSTANCE = new BindManager();
    }

    /**
     * 获取产品列表，只保留 productIds 中包含的产品
     */
    public void getBindDevice(int[] productIds) {
        // The outcome goes to mApiResultProducts, not to the caller. A result that is not ok posts
        // nothing, so observers keep their previous value.
        BindDataSDK.getInstance().getDeviceList(
                (iResult) -> {
                    if (iResult.isOk()) {
                        DevAllBean allBean = iResult.getData();
                        if (allBean == null) {
                            Logc.e("getBindDevice > data == null");
                            mApiResultProducts.setValue(null);
                            return;
                        }
                        List<DevTypeIdBean> deviceTypeVos = allBean.getDeviceTypeVos();
                        if (EmptyUtil.isListEmpty(deviceTypeVos)) {
                            Logc.e("getBindDevice > deviceTypeVos = " + deviceTypeVos);
                            mApiResultProducts.setValue(null);
                            return;
                        }

                        List<DevProductBean> oklist = new ArrayList<>();
                        // Walks every product of every device type and keeps those whose id
                        // appears in productIds, in list order. For example, productIds {5, 9}
                        // with products 3, 5, 9, 5 keeps 5, 9, 5.
                        for (DevTypeIdBean typeBean : deviceTypeVos) {
                            List<DevProductBean> products = typeBean.getProduct();
                            for (DevProductBean product : products) {
                                // Linear search per product, so the cost grows with product count
                                // times id count. An empty productIds array still posts an empty
                                // list with code 0.
                                if (Arrays.stream(productIds).anyMatch(id -> id == product.getProductId())) {
                                    oklist.add(product);
                                }
                            }
                        }

                        ApiResult<List<DevProductBean>> result = new ApiResult<>();
                        result.setCode(0);
                        result.setData(oklist);
                        result.setMsg("获取产品成功");
                        mApiResultProducts.setValue(result);
                    }
                },
                e -> {
                    // The error path posts code -1 with a null list and the error appended to the
                    // message before logging. Observers see the failure even when e is null.
                    ApiResult<List<DevProductBean>> result = new ApiResult<>();
                    result.setCode(-1);
                    result.setData(null);
                    result.setMsg("获取产品失败" + e);
                    mApiResultProducts.setValue(result);

                    if (e != null) {
                        e.printStackTrace();
                        Logc.e("getBindDevice>" + e.getMessage());
                    }
                });
    }
}
