/*
 * Loads the device-type catalogue for the current user and mirrors it into the ActiveAndroid
 * tables. It first requests the user info and stores the user id in shared preferences. If the
 * database already holds a non-empty tree for that user, successAction gets it at once. It then
 * requests the hot list, and on success clears the tables with delSqlite before saveSqlite writes
 * the new tree on a worker thread, so successAction can fire twice for one call. If the user-info
 * request fails, the cached tree for the last stored user id is delivered as a success instead.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.calsalio.ib.devicesdk.base.bind.api.http.BindHttpApi;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevBrandBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevTypeIdBean;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.net.utils.SharePreferencesUtil;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.List;

import rx.functions.Action1;

public class BindDataSDK {
    /**
     * Preference key for the last user id seen; the user-info error handler reads it back to serve
     * cached data while offline.
     */
    private static final String userKey = "user_bean_key";

    private BindDataSDK() {

    }

    /**
     * Holder idiom: the JVM creates the single instance on first access, and class initialisation
     * makes that creation happen once.
     */
    public static BindDataSDK getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final BindDataSDK instance = new BindDataSDK();
    }

    /**
     * 设备列表，先返回数据库中已有的数据，再从网络获取并更新数据库
     * @param successAction 结果回调，接口返回码非0时回调的结果不含数据
     * @param errorAction   请求失败回调
     */
    public void getDeviceList(final Action1<ApiResult<DevAllBean>> successAction, final Action1<Throwable> errorAction) {
        // 先获取用户信息，再按用户获取设备类型列表，然后保存数据库
        BindHttpApi.getInstance().getUserInfo().subscribe(userApiResult -> {
            // A null user result reaches the caller as a null argument, with neither cached nor
            // network data, so successAction must accept null.
            if (userApiResult == null) {
                successAction.call(null);
                return;
            }
            if (userApiResult.getCode() == 0) {
                final String userId = userApiResult.getData().getUserId();
                SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), userKey, userId);
                final DevAllBean ownerData = DevAllBean.getData(userId);
                // The cache counts only when it holds at least one device type; a stored tree with
                // an empty list is treated like no cache.
                final boolean cached = ownerData != null && ownerData.getDeviceTypeVos() != null && !ownerData.getDeviceTypeVos().isEmpty();
                if (cached) {//先返回数据库中已有的数据
                    ApiResult<DevAllBean> result = new ApiResult<DevAllBean>();
                    result.setData(ownerData);
                    result.setCode(0);
                    // This is the first of up to two successAction calls; the network result or a
                    // code-failure result may follow later.
                    successAction.call(result);
                }

                //再请求网络刷新数据
                BindHttpApi.getInstance().getDeviceListByHot(userId).subscribe(new Action1<ApiResult<DevAllBean>>() {
                    @Override
                    public void call(ApiResult<DevAllBean> apiResult) {
                        if (apiResult == null) {
                            successAction.call(null);
                            return;
                        }
                        if (apiResult.getCode() == 0) {
                            DevAllBean data = apiResult.getData();
                            List<DevTypeIdBean> deviceTypeVos = null;
                            // If data is null, this call throws, the exception is logged, and
                            // deviceTypeVos stays null, so the check below handles both cases.
                            try {
                                deviceTypeVos = data.getDeviceTypeVos();
                            } catch (Exception e) {
                                Logc.e("========data.getDeviceTypeVos() error");
                            }
                            // No second callback here, so the caller keeps the cached result it
                            // already got; without one, errorAction is told that no list came.
                            if (data == null || deviceTypeVos == null) {
                                Logc.i("========接口数据无，用数据库获取的");
                                if (!cached) {
                                    errorAction.call(new Exception("no device type list"));
                                }
                                return;
                            }

                            try {
                                Logc.i("========网络返回了数据，更新数据");
                                // The user id is set before saving so the stored tree belongs to
                                // the user whose id was used for the request.
                                data.setUserId(userId);
                                // Old rows are deleted on this thread, but saveSqlite writes on
                                // another, so a read right after this may find empty tables.
                                delSqlite();
                                saveSqlite(data);
                                apiResult.setData(data);
                            } catch (Exception e) {
                                Logc.e("========网络返回了数据，更新数据 error " + e.getMessage());
                                e.printStackTrace();
                            } finally {
                                // The finally block makes the caller get the network result even
                                // if clearing or saving throws; the data stays in memory.
                                successAction.call(apiResult);
                            }
                        } else {
                            Logc.i("========接口返回码失败，数据获取失败 " + apiResult.getCode());
                            // A non-zero code yields a fresh result holding only code and message,
                            // which can follow an earlier cached success.
                            ApiResult<DevAllBean> result = new ApiResult<DevAllBean>();
                            result.setCode(apiResult.getCode());
                            result.setMsg(apiResult.getMsg());
                            result.setData(null);
                            successAction.call(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        errorAction.call(throwable);
                    }
                });
            } else {
                Logc.i("========用户信息接口返回码失败 " + userApiResult.getCode());
                ApiResult<DevAllBean> result = new ApiResult<DevAllBean>();
                result.setCode(userApiResult.getCode());
                result.setMsg(userApiResult.getMsg());
                result.setData(null);
                successAction.call(result);
            }
        }, new Action1<Throwable>() {//用户信息返回失败
            @Override
            public void call(Throwable throwable) {
                Logc.e("========用户信息接口失败");
                // On a network failure, the id stored by an earlier successful call picks the
                // cached tree; with no id or no tree, the error is passed on.
                String storedUserId = SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), userKey);
                if (!TextUtils.isEmpty(storedUserId)) {
                    DevAllBean devAllBean = DevAllBean.getData(storedUserId);
                    if (devAllBean != null) {
                        //有数据，同样按接口成功处理
                        ApiResult<DevAllBean> result = new ApiResult<DevAllBean>();
                        result.setData(devAllBean);
                        result.setCode(0);
                        successAction.call(result);
                        return;
                    }
                }
                errorAction.call(throwable);
            }
        });
    }

    /**
     * Deletes children before parents, the reverse of the save order, and also sets the static
     * DevAllBean.data to null.
     */
    private void delSqlite() {
        new Delete().from(DevProductBean.class).execute();
        new Delete().from(DevBrandBean.class).execute();
        new Delete().from(DevTypeIdBean.class).execute();
        new Delete().from(DevAllBean.class).execute();
        DevAllBean.data = null;
    }

    //单独开线程在事务中保存级联数据
    private void saveSqlite(final DevAllBean data) {
        if (data == null) {
            return;
        }
        data.setAppId(AppConstant.APPID);
        // The caller does not wait for this thread, and any exception thrown here never reaches
        // successAction or errorAction.
        new Thread(() -> {
            ActiveAndroid.beginTransaction();
            try {
                // The parent is saved first so it has a row before each child is linked to it
                // through setDevAllBean.
                data.save();
                List<DevTypeIdBean> deviceTypeVos = data.getDeviceTypeVos();
                if (deviceTypeVos == null) {
                    // Returning here skips setTransactionSuccessful, so endTransaction discards
                    // the parent save; the caller has already made sure the list is not null.
                    return;
                }
                for (DevTypeIdBean idBean : deviceTypeVos) {
                    idBean.setDevAllBean(data);
                    idBean.save();
                    //保存一阶子数据
                    List<DevProductBean> product = idBean.getProduct();
                    if (product != null) {
                        for (DevProductBean productBean : product) {
                            // Products directly under a type are linked only to that type.
                            productBean.setDevTypeIdBean(idBean);
                            productBean.save();
                        }
                    }
                    List<DevBrandBean> brand = idBean.getBrand();
                    if (brand != null) {
                        for (DevBrandBean devBrandBean : brand) {
                            devBrandBean.setDevTypeIdBean(idBean);
                            devBrandBean.save();
                            //保存品牌型号数据
                            List<DevProductBean> brandProducts = devBrandBean.getProduct();
                            if (brandProducts != null) {
                                for (DevProductBean productBean : brandProducts) {
                                    productBean.setDevBrandBean(devBrandBean);
                                    // Brand products are linked to both their brand and their
                                    // type, so either parent can reach them.
                                    productBean.setDevTypeIdBean(idBean);
                                    productBean.save();
                                }
                            }
                        }
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                // Runs on every path; without setTransactionSuccessful having run, the
                // transaction's writes are rolled back.
                ActiveAndroid.endTransaction();
                Logc.i("========数据入库完毕");
            }
        }).start();
    }

}
