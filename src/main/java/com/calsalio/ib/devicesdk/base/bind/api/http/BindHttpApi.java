/*
 * Builds and sends HTTP requests for device binding, device lists, product lookup, user info and
 * device version reporting. Almost every method follows the same steps. It creates a HeTHttpApi
 * and a Gson TypeToken that describes the response shape. It then fills a HetParamsMerge with
 * business parameters and flags (path, https, signing, access token, timestamp) and passes
 * getParams() to get or post against AppGlobalHost.getHost(). Most methods return the Observable
 * without subscribing, so the caller picks threads and subscribes. The timed bindNew and
 * getDeviceType subscribe themselves and report through callbacks. The shared state is the lazily
 * created singleton and the static data-version field, which getDeviceListByHot reads.
 */
package com.calsalio.ib.devicesdk.base.bind.api.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.ib.devicesdk.base.bind.bean.BindStatusBean;
import com.calsalio.ib.devicesdk.base.bind.bean.ParamValueBean;
import com.calsalio.ib.devicesdk.base.bind.bean.RouterBean;
import com.calsalio.ib.devicesdk.base.bind.bean.UserInfoBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBrandBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.util.Const;
import com.calsalio.ib.devicesdk.base.bind.util.TimeUtils;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.module.bean.BindSucessBean;
import com.calsalio.ib.devicesdk.base.module.bean.ServerInfoBean;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.http.HeTHttpApi;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.net.model.PagerData;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc ：api协议
 */

public class BindHttpApi {

    //缓存机型变化的数据版本id
    public static String sGetDeviceTypeAndHotDataVersion = null;

    /**
     * The single shared instance, created by getInstance. The constructor is private, so callers
     * can only reach the class through that method.
     */
    private static BindHttpApi instance;

    private BindHttpApi() {
    }

    public static BindHttpApi getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both passed the first check from each creating an instance.
        if (instance == null) {
            synchronized (BindHttpApi.class) {
                if (instance == null) {
                    instance = new BindHttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新token
     */
    public Observable<ApiResult<AuthModel>> refreshToken() {
        // The full URL, query string included, is built here and sent through getUrl. No
        // HetParamsMerge is used, so this method adds no signing, token or timestamp parameters.
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<AuthModel>>() {
        }.getType();
        String path = AppGlobalHost.getHost() + "/v4/app/smart-bg-device/thirdUser/login?appId=YOUR_APP_ID&thirdId=YOUR_THIRD_ID";
        return api.getUrl(path, type);
    }


    public Observable<ApiResult<BindStatusBean>> deviceBindStatus(int productId, String physicalAddr) {
        // Converts the int id to its decimal string (for example 12 becomes "12") and delegates to
        // the String overload.
        return deviceBindStatus(String.valueOf(productId), physicalAddr);
    }

    public Observable<ApiResult<BindStatusBean>> deviceBindStatus(String productId, String physicalAddr) {
        // The version segment is read from AppNetDelegate on every call, so a change to that value
        // affects the next request. The path is also set on the merge for the parameter flags.
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/bind/status";
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindStatusBean>>() {
        }.getType();
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true);
        merge.add("productId", productId).add("physicalAddr", physicalAddr);
        return api.post(AppGlobalHost.getHost(), path, merge.getParams(), type);
    }

    /**
     * 网关发现子设备公共接口(1 启动发现子设备（用户设备绑定)  2.停止发现子设备)
     *
     * @param deviceId
     * @return
     */
    public Observable<ApiResult<String>> deviceConfigSetByType(String deviceId, int type) {
        // The type is sent as a decimal string. The wrappers below use 1 to start sub-device
        // discovery and 2 to stop it.
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/config/setByType";
        HeTHttpApi api = new HeTHttpApi();
        Type retType = new TypeToken<ApiResult<String>>() {
        }.getType();
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).add("type", String.valueOf(type)).add("deviceId", deviceId);
        return api.post(AppGlobalHost.getHost(), path, merge.getParams(), retType);
    }

    /**
     * 网关发现子设备公共接口
     *
     * @param deviceId
     * @return
     */
    public Observable<ApiResult<String>> gatewayStartFindSubDevice(String deviceId) {
        return deviceConfigSetByType(deviceId, 1);
    }

    /**
     * 网关停止发现子设备公共接口
     *
     * @param deviceId
     * @return
     */
    public Observable<ApiResult<String>> gatewayStopFindSubDevice(String deviceId) {
        return deviceConfigSetByType(deviceId, 2);
    }


    /**
     * 获取设备相关信息
     *
     * @param deviceId
     * @return
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfoByDeviceId(String deviceId) {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/getDeviceInfo";
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DeviceBean>>() {
        }.getType();
        HetParamsMerge merge = new HetParamsMerge();
        // appType is always "1". The deviceId is added as given.
        merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).add("appType", "1").add("deviceId", deviceId);
        return api.post(AppGlobalHost.getHost(), path, merge.getParams(), type);
    }

    public Observable<ApiResult<PagerData<DeviceBean>>> getDeviceListNew() {
        // With no page given, the first page (index 1) is requested.
        return getDeviceListNew(1);
    }

    public Observable<ApiResult<PagerData<DeviceBean>>> getDeviceListNew(int pageIndex) {
        String path = Const.Path.GETBIND_NEW;
        HetParamsMerge merge = new HetParamsMerge();
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<PagerData<DeviceBean>>>() {
        }.getType();

        merge.add("appType", "1")
                .add("pageIndex", String.valueOf(pageIndex));

        String host = AppGlobalHost.getHost();
        // The path and flags are applied inside the post call, after appType and pageIndex have
        // been added to the same merge.
        return api.post(host, path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 获取绑定设备列表
     *
     * @return
     */
    public Observable<ApiResult<List<DeviceBean>>> getDeviceList() {
        // This is a signed GET rather than a POST, with version fixed at "1.1". The overload below
        // sends a caller-chosen version to the same path.
        String path = Const.Path.GETBIND;
        HetParamsMerge merge = new HetParamsMerge();

        merge.add("appType", "1");
        merge.add("version", "1.1");

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<List<DeviceBean>>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, merge.setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<List<DeviceBean>>> getDeviceList(String version) {
        String path = Const.Path.GETBIND;
        HetParamsMerge merge = new HetParamsMerge();

        merge.add("appType", "1");
        merge.add("version", version);

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<List<DeviceBean>>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, merge.setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult> configSet(String deviceId, String json) {
        String path = Const.Path.CONF_SET_PATH;
        HetParamsMerge merge = new HetParamsMerge();

        // TextUtils.isEmpty treats null and "" alike, so an absent deviceId or json is left out of
        // the request rather than sent empty.
        if (!TextUtils.isEmpty(deviceId)) {
            merge.add("deviceId", deviceId);
        }
        if (!TextUtils.isEmpty(json)) {
            merge.add("json", json);
        }
        // source is always sent as "4", whatever the other arguments are.
        merge.add("source", "4");

        HeTHttpApi api = new HeTHttpApi();
        // The response is decoded with an ApiResult<RouterBean> token, but the declared return is
        // the raw ApiResult, so callers must cast getData themselves.
        Type type = new TypeToken<ApiResult<RouterBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.post(host, path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);

    }

    public Observable<ApiResult<RouterBean>> authDevice(String mac, String productId) {
        String path = Const.Path.GET_AUTHDEVICE_PATH;
        HetParamsMerge merge = new HetParamsMerge();

        // mac and productId are each optional. With both empty, only the flag parameters are sent.
        if (!TextUtils.isEmpty(mac)) {
            merge.add("mac", mac);
        }
        if (!TextUtils.isEmpty(productId)) {
            merge.add("productId", productId);
        }

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<RouterBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.post(host, path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);

    }


    /**
     * 绑定设备
     *
     * @return
     */

    public Observable<ApiResult<BindSucessBean>> bind(DevProductBean bean) {
        String path;
        HeTHttpApi api;
        Type type;
        HetParamsMerge merge = new HetParamsMerge();

        // A productId of 0 selects the brand/type route. It sends bindType, brandId, deviceTypeId,
        // deviceSubtypeId and protocol, but no productId or deviceId. Any other productId, for
        // example 305, sends productId, deviceId and version "1.1" instead. Both routes send
        // timeZone and mac.
        if (bean.getProductId() == 0) {
            merge.add("bindType", String.valueOf(bean.getBindType()));
            merge.add("timeZone", TimeUtils.getTimeZoneDiff());
            merge.add("mac", bean.getDeviceMacAddr());
            merge.add("deviceBrandId", String.valueOf(bean.getBrandId()));
            merge.add("deviceSubtypeId", String.valueOf(bean.getDeviceSubtypeId()));
            merge.add("deviceTypeId", String.valueOf(bean.getDeviceTypeId()));
            merge.add("protocol", String.valueOf(bean.getProtocolVersion()));
            // Only null is filtered here, so an empty bindCode is still sent. The explicit-field
            // bind overload skips empty codes too.
            if (bean.getBindCode() != null) {
                merge.add("bindCode", bean.getBindCode());
            }

        } else {
            merge.add("productId", String.valueOf(bean.getProductId()));
            merge.add("timeZone", TimeUtils.getTimeZoneDiff());
            // A null or empty deviceId is sent as "", so the deviceId key is always present on
            // this route.
            merge.add("deviceId", TextUtils.isEmpty(bean.getDeviceId()) ? "" : bean.getDeviceId());
            merge.add("mac", bean.getDeviceMacAddr());
            merge.add("version", "1.1");
            if (bean.getBindCode() != null) {
                merge.add("bindCode", bean.getBindCode());
            }
        }


        // Both routes share BIND_PATH and the same signing flags.
        path = Const.Path.BIND_PATH;
        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    //快连绑定接口
    public Observable<ApiResult<BindSucessBean>> bindForBindCode(String productId, String devSSid, String bindCode) {
        String path;
        HeTHttpApi api;
        Type type;
        HetParamsMerge merge = new HetParamsMerge();

        // The SSID passed in goes out under the mac key. All five parameters are added with no
        // emptiness checks.
        merge.add("productId", productId);
        merge.add("timeZone", TimeUtils.getTimeZoneDiff());
        merge.add("mac", devSSid);
        merge.add("version", "1.1");
        merge.add("bindCode", bindCode);

        path = Const.Path.BIND_PATH;
        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * mac and imei are dropped when empty. productId, version "1.1" and timeZone are always added
     * in the chain on the return line.
     */
    public Observable<ApiResult<BindSucessBean>> bind(int productId, String mac, String imei) {
        String path = Const.Path.BIND_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(mac)) {
            merge.add("mac", mac);
        }
        if (!TextUtils.isEmpty(imei)) {
            merge.add("imei", imei);
        }

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.post(host, path, merge.add("productId", String.valueOf(productId)).add("version", "1.1").add("timeZone", TimeUtils.getTimeZoneDiff()).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<BindSucessBean>> bind(String mac, String productId, String deviceId) {
        String path = Const.Path.BIND_PATH;
        HeTHttpApi api;
        Type type;

        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        // Sends mac, productId, deviceId and version "1.1" with no emptiness filtering. Unlike
        // most bind overloads, it sends no timeZone.
        return api.post(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("mac", mac).add("productId", productId).add("deviceId", deviceId)
                .add("version", "1.1")
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Sends the same fields as the productId == 0 route of bind(DevProductBean) from explicit
     * arguments. Here a bindCode is skipped when empty, not only when null.
     */
    public Observable<ApiResult<BindSucessBean>> bind(int bindType, String mac, int deviceBrandId, int deviceTypeId, int deviceSubtypeId, int protocol, String bindCode) {
        String path;
        HeTHttpApi api;
        Type type;

        path = Const.Path.BIND_PATH;
        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();

        HetParamsMerge merge = new HetParamsMerge();
        merge.add("bindType", String.valueOf(bindType));
        merge.add("timeZone", TimeUtils.getTimeZoneDiff());
        merge.add("mac", mac);
        merge.add("deviceBrandId", String.valueOf(deviceBrandId));
        merge.add("deviceSubtypeId", String.valueOf(deviceSubtypeId));
        merge.add("deviceTypeId", String.valueOf(deviceTypeId));
        merge.add("protocol", String.valueOf(protocol));
        if (!TextUtils.isEmpty(bindCode)) {
            merge.add("bindCode", bindCode);
        }


        return api.post(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Minimal bind by productId and mac, adding version "1.1" and timeZone.
     */
    public Observable<ApiResult<BindSucessBean>> bind(String productId, String mac) {
        String path = Const.Path.BIND_PATH;
        HeTHttpApi api;
        Type type;

        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("mac", mac).add("productId", productId)
                .add("version", "1.1").add("timeZone", TimeUtils.getTimeZoneDiff())
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * The deviceId argument is sent as physicalAddr to BIND_PATH_NEW, not as deviceId.
     */
    public Observable<ApiResult<BindSucessBean>> bindNew(String productId, String deviceId) {
        String path = Const.Path.BIND_PATH_NEW;
        HeTHttpApi api;
        Type type;

        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("physicalAddr", deviceId)
                .add("productId", productId)
                .add("version", "1.1")
                .add("timeZone", TimeUtils.getTimeZoneDiff())
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * A registration-code bind: it sends physicalAddr, registerCode and productId, with no version
     * or timeZone.
     */
    public Observable<ApiResult<BindSucessBean>> codeBind(String productId, String deviceId, String registerCode) {
        String path = Const.Path.CODE_BIND;
        HeTHttpApi api;
        Type type;

        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("physicalAddr", deviceId)
                .add("registerCode", registerCode)
                .add("productId", productId)
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<BindSucessBean>> bindNew(String productId, String deviceId, String bindId) {
        String path = Const.Path.BIND_PATH_NEW;
        HeTHttpApi api;
        Type type;

        api = new HeTHttpApi();
        // bindId goes into a separate map that is passed as the extra map argument of post. It is
        // kept out of the HetParamsMerge parameters.
        Map map = new HashMap();
        map.put("bindId", bindId);
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("physicalAddr", deviceId)
                .add("productId", productId)
                .add("version", "1.1")
                .add("timeZone", TimeUtils.getTimeZoneDiff())
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), map, type);
    }

    /**
     * 使用新的API,只要一个productId和bleMac即可,超时前重复请求直到绑定成功
     *
     * @param productId
     * @param deviceId
     * @param bindSecond
     * @param callback
     */
    public void bindNew(String productId, String deviceId, int bindSecond, final rx.functions.Action1<ApiResult<BindSucessBean>> callback, final rx.functions.Action1<Throwable> onError) {
        // The uptime in milliseconds at the first attempt is both the bind id sent with every
        // retry and the start time for the deadline. With a start of 100000 and bindSecond 20, a
        // reply arriving after uptime 120000 ends the retries.
        long bindId = SystemClock.uptimeMillis();
        bindNewWithBindId(productId, deviceId, bindId, bindSecond, callback, onError);
    }

    /**
     * Sends one attempt and, unless it succeeds or the deadline has passed, calls itself again
     * with the same bindId and the same callbacks.
     */
    private void bindNewWithBindId(String productId, String deviceId, long bindId, int bindSecond, final rx.functions.Action1<ApiResult<BindSucessBean>> callback, final rx.functions.Action1<Throwable> onError) {
        String path = Const.Path.BIND_PATH_NEW;
        HeTHttpApi api = new HeTHttpApi();
        Map map = new HashMap();
        map.put("bindId", bindId);
        Type type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        // Each attempt runs its request on the io scheduler and delivers results on the Android
        // main thread. Both callbacks therefore always run on the main thread.
        api.post(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("physicalAddr", deviceId)
                .add("productId", productId)
                .add("version", "1.1")
                .add("timeZone", TimeUtils.getTimeZoneDiff())
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), map, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> {
                    // An attempt counts as bound only if the result is ok, its data is a
                    // BindSucessBean and that bean has a non-null deviceId. An ok reply without a
                    // deviceId is retried.
                    if ((apiResult instanceof ApiResult) && (((ApiResult) apiResult).isOk()) && ((ApiResult) apiResult).getData() instanceof BindSucessBean && ((BindSucessBean) (((ApiResult) apiResult).getData())).getDeviceId() != null) {
                        if (callback != null) {
                            callback.call(((ApiResult) apiResult));
                        }
                    } else {
                        // The deadline is checked only when a reply or error arrives, so giving up
                        // can happen up to one request's duration after bindSecond. The 1000L
                        // makes the product long arithmetic, so a large bindSecond cannot overflow
                        // int.
                        long timeNow = SystemClock.uptimeMillis();
                        if (timeNow - bindId > (bindSecond * 1000L)) {
                            if (onError != null) {
                                // onError only ever receives this "Time out" Throwable. The last
                                // response or exception is not passed on.
                                onError.call(new Throwable("Time out"));
                            }
                        } else {
                            bindNewWithBindId(productId, deviceId, bindId, bindSecond, callback, onError);
                        }
                    }
                }, e -> {
                    // A network or parsing error is handled like an unsuccessful reply: it is
                    // retried until the same deadline passes.
                    long timeNow = SystemClock.uptimeMillis();
                    if (timeNow - bindId > (bindSecond * 1000L)) {
                        if (onError != null) {
                            onError.call(new Throwable("Time out"));
                        }
                    } else {
                        bindNewWithBindId(productId, deviceId, bindId, bindSecond, callback, onError);

                    }
                });
    }

    /**
     * Sends deviceIdentifier and deviceParam instead of mac, with version "1.2" rather than the
     * "1.1" used by the other bind calls.
     */
    public Observable<ApiResult<BindSucessBean>> bindForCLink(String productId, String deviceIdentifier, String deviceParam) {
        String path = Const.Path.BIND_PATH;
        HeTHttpApi api;
        Type type;

        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<BindSucessBean>>() {
        }.getType();
        return api.post(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("deviceIdentifier", deviceIdentifier).add("deviceParam", deviceParam).add("productId", productId)
                .add("version", "1.2").add("timeZone", TimeUtils.getTimeZoneDiff())
                .setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * A signed GET that carries only the flag parameters.
     */
    public Observable<ApiResult<ServerInfoBean>> getBindConfig() {
        String path = Const.Path.GET_BIND_CONFIG_PATH;
        HeTHttpApi api;
        Type type;

        api = new HeTHttpApi();
        type = new TypeToken<ApiResult<ServerInfoBean>>() {
        }.getType();
        return api.get(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * macs is omitted when empty. The data comes back as an untyped Map.
     */
    public Observable<ApiResult<Map>> getProductIdByMac(String macs) {
        String path = Const.Path.GET_GETPRODUCTIDBYMAC_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(macs)) {
            merge.add("macs", macs);
        }

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<Map>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, merge
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult> getTest(String key) {
        String path = Const.Path.GET_BIND_HTML5_PATH;


        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, new HetParamsMerge()
                .add("name", "" + "%%")
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Asks the shared parameter endpoint for the given name. getParamValue and getDevGuideUrl use
     * the same path with the name fixed to "html5".
     */
    public Observable<ApiResult<ParamValueBean>> getValueForKey(String key) {
        String path = Const.Path.GET_BIND_HTML5_PATH;

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, new HetParamsMerge()
                .add("name", key)
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    // 通知后台设备版本
    public Observable<ApiResult> setBleVersion(DevProductBean bean, String version, int type) {
        // deviceId and brandId are read from the bean. extVersion carries the raw version string,
        // and mainVersion carries its numeric form from parseVersionFromString. The type is sent
        // as versionType.
        String path = Const.Path.SET_BLE_VERSION_PATH;

        HeTHttpApi api = new HeTHttpApi();
        Type retType = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, new HetParamsMerge()
                .add("deviceId", bean.getDeviceId()).add("extVersion", version)
                .add("mainVersion", parseVersionFromString(version)).add("versionType", String.valueOf(type))
                .add("deviceBrandId", String.valueOf(bean.getBrandId()))
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), retType);
    }

    // 通知后台设备版本
    public Observable<ApiResult> setBleVersion(String deviceId, int brandId, String version, int type) {
        // Sends the same parameters as the bean overload, taken from explicit arguments, and
        // decodes the response as a plain ApiResult.
        String path = Const.Path.SET_BLE_VERSION_PATH;

        HeTHttpApi api = new HeTHttpApi();
        Type retType = new TypeToken<ApiResult>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, new HetParamsMerge()
                .add("deviceId", deviceId).add("extVersion", version)
                .add("mainVersion", parseVersionFromString(version)).add("versionType", String.valueOf(type))
                .add("deviceBrandId", String.valueOf(brandId))
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), retType);
    }

    // 取版本号前6位，去掉"."和"V"后转为数字，失败返回0
    private String parseVersionFromString(String versionName) {
        // The result stays 0 unless parsing gets through to a successful Integer.parseInt.
        int code = 0;
        try {
            int length = versionName.length();
            if (length > 6) {
                versionName = versionName.substring(0, 6);
            }
            // replaceAll takes a regular expression, so the dot is escaped. replace is literal and
            // removes only an uppercase V. An input such as "1.0.0-beta" keeps "1.0.0-", becomes
            // "100-", fails to parse and yields "0".
            versionName = versionName.replaceAll("\\.", "");
            versionName = versionName.replace("V", "");
            code = Integer.parseInt(versionName);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            // The return inside finally runs on every path and discards any exception thrown in
            // the try, including ones not caught above such as a null versionName. Such cases
            // return "0".
            return String.valueOf(code);
        }
    }


    /**
     * Requests the "html5" parameter, the same request getDevGuideUrl builds.
     */
    public Observable<ApiResult<ParamValueBean>> getParamValue() {
        String path = Const.Path.GET_BIND_HTML5_PATH;

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, new HetParamsMerge()
                .add("name", "html5").setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * barCode is omitted when empty.
     */
    public Observable<ApiResult<DevProductBean>> getProductByBarCode(String barCode) {
        String path = Const.Path.GET_BIND_PRODUCT_CODE_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(barCode)) {
            merge.add("barCode", barCode);
        }

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, merge
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<DevProductBean>> getProductByIdOrCode(String productId, String deviceCode, String barCode) {
        // The version segment is a literal here rather than coming from AppNetDelegate. Each of
        // the three identifiers is sent only when non-empty, so any subset may reach the server.
        String path = "/v5x/app/api/device/getProductByIdOrCode";
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(productId)) {
            merge.add("productId", productId);
        }
        if (!TextUtils.isEmpty(deviceCode)) {
            merge.add("deviceCode", deviceCode);
        }
        if (!TextUtils.isEmpty(barCode)) {
            merge.add("barCode", barCode);
        }


        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();

        return api.get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);

    }

    public Observable<ApiResult<DevProductBean>> getProductByIdOrCode(String productId, String deviceCode) {
        // Uses the Const path, unlike the three-argument overload, and sends productId and
        // deviceCode only when non-empty.
        String path = Const.Path.GET_BIND_PRODUCT_CODE_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        if (!TextUtils.isEmpty(productId)) {
            merge.add("productId", productId);
        }
        if (!TextUtils.isEmpty(deviceCode)) {
            merge.add("deviceCode", deviceCode);
        }

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevProductBean>>() {
        }.getType();

        return api.get(AppGlobalHost.getHost(), path, merge.setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);

    }

    /**
     * A signed GET by deviceId with version fixed at "1.1".
     */
    public Observable<ApiResult<DeviceBean>> getBindState(String deviceId) {
        String path = Const.Path.GET_BIND_STATE_PATH;

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DeviceBean>>() {
        }.getType();
        return api.get(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<ParamValueBean>> getDevGuideUrl() {
        String path = Const.Path.GET_BIND_HTML5_PATH;

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<ParamValueBean>>() {
        }.getType();

        String host = AppGlobalHost.getHost();
        return api.get(host, path, new HetParamsMerge()
                .add("name", "html5").setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * Returns the cached data version for the key as a string, or "0" when DevAllBean.getData
     * finds nothing.
     */
    private String getDataVersion(String key) {
        DevAllBean data = DevAllBean.getData(key);
        return data == null ? "0" : String.valueOf(data.getDataVersion());
    }

    /**
     * The path defaults to USER_INFO but is replaced by the server-supplied "user/get" config when
     * one exists. signing is turned off for the POST route. The GET route turns on signget
     * instead.
     */
    public Observable<ApiResult<UserInfoBean>> getUserInfo() {
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<UserInfoBean>>() {
        }.getType();
        String path = Const.Path.USER_INFO;
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("user/get");
        if (apiConfig != null) {
            path = apiConfig.getPath();
        }

        HetParamsMerge merge = new HetParamsMerge().setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true);
        // With no config, or a config that is not GET, the request falls back to POST.
        if (apiConfig != null && apiConfig.isGet()) {
            merge.signget(true);
            return api.get(AppGlobalHost.getHost(), path, merge.getParams(), type);
        }
        return api.post(AppGlobalHost.getHost(), path, merge.getParams(), type);
    }

    public Observable<ApiResult<DevAllBean>> getDeviceList1(String userId) {
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevAllBean>>() {
        }.getType();
        String path = Const.Path.DEVICETYPE_PATH;

        return api.get(AppGlobalHost.getHost(), path, new HetParamsMerge()
                .add("appType", "1")
                .add("dataVersion", getDataVersion(userId))
                .setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    public Observable<ApiResult<DevAllBean>> getDeviceListByHot(String userId) {
        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<DevAllBean>>() {
        }.getType();
        String path = Const.Path.DEVICETYPE_HOT_PATH;

        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("device/getDeviceTypeAndHot");
        if (apiConfig != null) {
            path = apiConfig.getPath();
        }
        // dataVersion uses the static field when it is non-null. Otherwise it uses the version
        // cached for this userId, or "0". fixConfig receives apiConfig last, even when apiConfig
        // is null.
        HetParamsMerge merge = new HetParamsMerge()
                .add("appType", "1")
                .add("dataVersion", sGetDeviceTypeAndHotDataVersion == null ? getDataVersion(userId) : sGetDeviceTypeAndHotDataVersion)
                .setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true)
                .fixConfig(apiConfig);
        if (apiConfig != null && apiConfig.isGet()) {
            Logc.d("Using GET for API device/getDeviceListByHot");
            merge.signget(true);
            return api.get(AppGlobalHost.getHost(), path, merge.getParams(), type);
        }
        Logc.d("Using POST for API device/getDeviceListByHot");
        return api.post(AppGlobalHost.getHost(), path, merge.getParams(), type);
    }

    /**
     * Runs two requests in sequence. It fetches the user info, then uses its userId to call
     * getDeviceListByHot and hands the outcome to callback. callback is invoked without a null
     * check, so it must be non-null. No schedulers are set here, so the callbacks run on whatever
     * thread the inner Observables emit on.
     */
    public void getDeviceType(final rx.functions.Action1<ApiResult<DevAllBean>> callback) {
        getUserInfo().subscribe(new rx.functions.Action1<ApiResult<UserInfoBean>>() {
            @Override
            public void call(ApiResult<UserInfoBean> postApiResult) {
                // A null user-info result is passed on as a null device result, and the second
                // request is not made.
                if (postApiResult == null) {
                    callback.call(null);
                    return;
                }
                // The chain continues only on code 0 with non-null data. Any other code is turned
                // into a device result that carries the same code and message and no data.
                if (postApiResult.getCode() == 0 && postApiResult.getData() != null) {
                    UserInfoBean userInfoBean = postApiResult.getData();
                    getDeviceListByHot(userInfoBean.getUserId()).subscribe(new rx.functions.Action1<ApiResult<DevAllBean>>() {
                        @Override
                        public void call(ApiResult<DevAllBean> postApiResult) {
                            if (postApiResult == null) {
                                callback.call(null);
                                return;
                            }
                            // A non-zero code is copied into a new result with only code and msg,
                            // so any data in the failed reply is dropped.
                            if (postApiResult.getCode() != 0) {
                                ApiResult<DevAllBean> postApiResultError = new ApiResult<>();
                                postApiResultError.setCode(postApiResult.getCode());
                                postApiResultError.setMsg(postApiResult.getMsg());
                                callback.call(postApiResultError);
                            } else {
                                callback.call(postApiResult);
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An exception from the device-list request becomes a result with code
                            // -1 and the exception's message.
                            ApiResult<DevAllBean> resultError = new ApiResult<>();
                            resultError.setCode(-1);
                            resultError.setMsg(throwable.getMessage());
                            callback.call(resultError);
                        }
                    });
                } else {
                    ApiResult<DevAllBean> postApiResultError = new ApiResult<>();
                    postApiResultError.setCode(postApiResult.getCode());
                    postApiResultError.setMsg(postApiResult.getMsg());
                    callback.call(postApiResultError);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An exception from the user-info request is reported the same way, with code -1
                // and its message.
                ApiResult<DevAllBean> resultError = new ApiResult<DevAllBean>();
                resultError.setCode(-1);
                resultError.setMsg(throwable.getMessage());
                callback.call(resultError);
            }
        });
    }

    /**
     * 获取设备列表根据品牌
     *
     * @return
     */
    public Observable<ApiResult<List<DevAllBrandBean>>> getProductListByBrand() {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/getRelaProductsByBrandName";
        // A signed POST with no business parameters, only the path and flags.
        TreeMap params = new HetParamsMerge().setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
        Type type = new TypeToken<ApiResult<List<DevAllBrandBean>>>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, params, type);
    }

    /**
     * 获取设备列表根据机型
     *
     * @return
     */
    public Observable<ApiResult<DevAllBean>> getProductListByCategory() {
        String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/getDeviceType";
        // dataVersion is always "0" here. getDeviceList1 and getDeviceListByHot send the cached
        // version instead.
        TreeMap params = new HetParamsMerge().setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).add("dataVersion", "0").getParams();
        Type type = new TypeToken<ApiResult<DevAllBean>>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, params, type);
    }

}
