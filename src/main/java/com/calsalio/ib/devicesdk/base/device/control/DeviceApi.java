/*
 * Exposes device server endpoints as RxJava Observables: each instance method picks a request
 * path, builds parameters through a HetParamsMerge chain (HTTPS, signing, access token and
 * timestamp flags), calls the matching DeviceService method and applies an RxSchedulers
 * transformer. A lazily created singleton holds the service, and getApi rebuilds that service on
 * every call. Two static maps store per-product and per-device offline-send values;
 * setOfflineConfig reads the device map to fill its isOfflineSend parameter. The static helper
 * getRunFromNewApiResult pulls the properties data out of a Gson-parsed list response and returns
 * it as JSON.
 */
package com.calsalio.ib.devicesdk.base.device.control;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.calsalio.ib.devicesdk.base.device.bean.DeviceAuthUserBean;
import com.calsalio.ib.devicesdk.base.device.bean.DeviceShareUserBean;
import com.calsalio.ib.devicesdk.base.device.bean.DigitalBean;
import com.calsalio.ib.devicesdk.base.device.control.bean.DeviceRunData;
import com.calsalio.ib.devicesdk.base.device.utils.DeviceBizConfigPath;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.base.helper.RxSchedulers;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.OkHttpTag;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.RetrofitManager;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class DeviceApi {
    /**
     * Assigned only in createapi, which getApi runs on every call; an instance created any other
     * way keeps it null, and every request method then fails on dereference.
     */
    private DeviceService apiService;
    private static DeviceApi api;

    //商品默认离线下发
    protected final static Map<String, String> offlineSendMapProduct = new HashMap<>();

    //设备离线下发
    protected final static Map<String, String> offlineSendMapDevice = new HashMap<>();


    /**
     * 设置商品的离线下发的默认值
     *
     * @param productId
     * @param offlineSend
     */
    public static void setProductOfflineSend(String productId, String offlineSend) {
        // A later call with the same productId replaces the stored value.
        offlineSendMapProduct.put(productId, offlineSend);
    }


    /**
     * 商品的离线下发的默认值
     */
    public static String getProductOfflineSend(String proId) {
        // Returns null when nothing was stored for proId.
        return offlineSendMapProduct.get(proId);
    }


    /**
     * 设置设备的离线下发的值
     *
     * @param uuid
     * @param offlineSend
     */
    public static void setDeviceOfflineSend(String uuid, String offlineSend) {
        // A later call for the same uuid replaces the value; setOfflineConfig reads this map at
        // request time, so the value must be set before the request is built.
        offlineSendMapDevice.put(uuid, offlineSend);
    }


    /**
     * 设备的离线下发的值
     *
     * @param uuid
     */
    public static String getDeviceOfflineSend(String uuid) {
        // Returns null when nothing was stored for uuid; both setOfflineConfig overloads then fall
        // back to their own default.
        return offlineSendMapDevice.get(uuid);
    }


    private void createapi() {
        // The OkHttpTag carries this class's name into RetrofitManager, which builds the Retrofit
        // instance that creates the DeviceService proxy.
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceService.class);
    }

    public static DeviceApi getApi() {
        // Double-checked creation: only the first caller constructs the instance, and later
        // callers skip the lock once api is set.
        if (api == null) {
            synchronized (DeviceApi.class) {
                if (api == null) {
                    api = new DeviceApi();
                }
            }
        }
        // Runs outside the lock and on every call, even when the singleton already exists, so each
        // getApi replaces apiService with a freshly created proxy shared by every holder of this
        // instance.
        api.createapi();
        return api;
    }

    /**
     * 获取设备列表
     */
    public Observable<List<DeviceBean>> getDeviceList() {
        final String path = DeviceBizConfigPath.DeviceControl.GETBIND;
        // Unlike most methods here, the result is not wrapped in ApiResult and the _io_main
        // transformer is applied; getDeviceConfig follows the same pattern.
        return apiService.getDeviceList(path, new HetParamsMerge()
                .add("appType", "1")
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 获取协议列表
     */
    public Observable<String> getProtocolListByProductId(String productId, String protocolDate, int type) {
        final String path = DeviceBizConfigPath.DeviceControl.GETPROTOCOLLISTBYPRODUCTID;
        return apiService.getProtocolListByProductId(path, new HetParamsMerge()
                .add("productId", productId)
                .add("protocolDate", protocolDate)
                .add("appType", "1")
                .add("type", String.valueOf(type))
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 设置设备配置
     *
     * @param uuid
     * @param source
     * @param json
     */
    public Observable<ApiResult<String>> setConfig(String uuid, String source, String json) {
        final String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        // Signed with sign(true), unlike the plain reads such as getConfig and getRun, which pass
        // sign(false).
        return apiService.setConfig(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .add("source", source)
                .add("json", json)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 设置设备配置 V5.0
     *
     * @param uuid
     * @param json
     */
    public Observable<ApiResult<String>> setConfigNew(String uuid, String json) {
        // The version segment is read from AppNetDelegate on each call, so a version segment V
        // yields /V/app/api/device/config/set; unlike setConfig, no source parameter is sent.
        final String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/config/set";
        return apiService.setConfigNew(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .add("json", json)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 设置设备影子配置 (离线下发)
     *
     * @param uuid
     * @param source
     * @param json
     */
    public Observable<ApiResult<String>> setOfflineConfig(String uuid, String source, String json) {
        final String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        String offlineSend = offlineSendMapDevice.get(uuid);

        // Same path and service call as setConfig, plus isOfflineSend. It falls back to "0" when
        // the device has no stored value; e.g. after setDeviceOfflineSend("abc", "1"), a call for
        // "abc" sends "1" and any other uuid sends "0".
        return apiService.setConfig(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .add("source", source)
                .add("json", json)
                .add("isOfflineSend", offlineSend == null ? "0" : offlineSend)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 设置设备影子配置 (离线下发)
     *
     * @param uuid
     * @param source
     * @param proStatus 设备未单独设置时使用的离线下发值
     * @param json
     */
    public Observable<ApiResult<String>> setOfflineConfig(String uuid, String source, String proStatus, String json) {
        final String path = DeviceBizConfigPath.DeviceControl.SETCONFIG;
        String offlineSend = offlineSendMapDevice.get(uuid);

        return apiService.setConfig(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .add("source", source)
                .add("json", json)
                .add("isOfflineSend", offlineSend == null ? proStatus : offlineSend)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取设备信息
     *
     * @param uuid
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String uuid) {
        final String path = DeviceBizConfigPath.DeviceControl.GETDEVICEINFO;
        // Sends appType "1" with the device id and is unsigned, whereas getDeviceInfoByDeviceId
        // requests the V5 details with signing on.
        return apiService.getDeviceInfo(path, new HetParamsMerge()
                .add("appType", "1")
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取影子配置数据
     *
     * @param uuid
     */
    public Observable<ApiResult<Object>> getConfig(String uuid) {
        String path = DeviceBizConfigPath.DeviceControl.GETCONFIG;
        // Built in a local variable first, but yields the same kind of parameter set as the inline
        // chains elsewhere.
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        return apiService.getConfig(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 获取设备运行数据
     *
     * @param uuid
     */
    public Observable<ApiResult<Object>> getRun(String uuid) {
        final String path = DeviceBizConfigPath.DeviceControl.GETRUN;
        return apiService.getRun(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取设备运行数据
     * V5.0
     *
     * @param uuid
     */
    public Observable<ApiResult<List<DeviceRunData<Object>>>> getRunNew(String uuid) {
        // Same V5 data path as getHotBadRun; here the response is typed as a list of DeviceRunData
        // entries.
        final String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/data/get";
        return apiService.getRunNew(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取冷热不良率
     *
     * @param uuid
     */
    public <D> Observable<D> getHotBadRun(String uuid) {
        final String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/data/get";
        // Queries the same endpoint as getRunNew, but the response type D is fixed only by the
        // caller's assignment, so no type is checked at this point.
        return apiService.getHotBadRun(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 获取设备信息详情 V5.0
     *
     * @param uuid
     */
    public Observable<ApiResult<DeviceBean>> getDeviceInfoByDeviceId(String uuid) {
        final String path = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/getDeviceInfo";
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .add("appType", "1")
                .add("deviceId", uuid);
        // Flags are set before the parameters are added; the request is signed and goes through
        // getV5DeviceDetail rather than getDeviceInfo.
        return apiService.getV5DeviceDetail(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.io_main());

    }

    /**
     * 获取string 类型的 run 数据，兼容新版数据获取方式
     *
     * @param oData
     */
    public static String getRunFromNewApiResult(Object oData) {
        // When Gson parses JSON into Object, arrays become ArrayList and objects become
        // LinkedTreeMap, which is the shape this method expects, e.g. the data of an
        // ApiResult<Object>.
        if (oData instanceof ArrayList) {

            @SuppressWarnings("unchecked")
            List list = (ArrayList) oData;

            // Scans in order and returns at the first entry whose tslType is "properties". For
            // [{"tslType":"events"},{"tslType":"properties","data":{"power":1}}] it returns
            // {"power":1.0}, since Gson's default Object parsing turns numbers into Double.
            for (Object item : list) {
                if (item instanceof LinkedTreeMap) {
                    LinkedTreeMap map = (LinkedTreeMap) item;
                    Object tslType = map.get("tslType");
                    // The instanceof check skips entries whose tslType is missing or not a string.
                    if (tslType instanceof String && TextUtils.equals((CharSequence) tslType, "properties")) {

                        // If the matching entry has no data key, Gson serializes null and the
                        // result is the string "null", not a null reference.
                        return new Gson().toJson(map.get("data"));
                    }
                }
            }

            // A list with no properties entry, including an empty list, gives null.
            return null;

        }
        // Any non-ArrayList input, including null, gives null.
        return null;
    }

    /**
     * 获取故障码
     *
     * @param uuid
     */
    public Observable<ApiResult<Object>> getErrorData(String uuid) {
        // Unsigned read of the device's error data, using the same parameter pattern as getRun.
        final String path = DeviceBizConfigPath.DeviceControl.GETERRORDATA;
        return apiService.getErrorData(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 发送蓝牙设备数据
     *
     * @param uuid
     * @param data
     */
    public Observable<ApiResult<String>> uploadBleData(String uuid, String data) {
        final String path = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA;
        // Sends the data as a plain string parameter with sign(false); the byte[] overload below
        // uses a different path and a multipart body.
        return apiService.uploadBleData(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .add("data", data)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 发送蓝牙设备数据
     *
     * @param uuid
     * @param data
     */
    public Observable<ApiResult<String>> uploadBleData(String uuid, byte[] data,int dataType) {
        final String path = DeviceBizConfigPath.DeviceControl.UPLOADBLEDATA2;


        // Builds a multipart body: deviceId and dataType as text parts (dataType 3 becomes "3")
        // and the bytes as a file part of type application/octet-stream. Unlike the other
        // requests, no setPath or isHttps is applied before buildParts.
        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .addPart("deviceId", uuid)
                .addPart("dataType",""+dataType)
                .addBytes("application/octet-stream", "file", "data", data)
                .accessToken(true)
                .sign(true)
                .timeStamp(true);


        return apiService.uploadBleData(path, hetParamsMerge.buildParts())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取设备授权用户
     *
     * @param uuid
     */
    public Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(String uuid) {
        final String path = DeviceBizConfigPath.DeviceControl.GETDEVICEAUTHUSER;
        // Unsigned read of the users authorized on this device.
        return apiService.getDeviceAuthUser(path, new HetParamsMerge()
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 获取分享好友信息
     *
     * @param account
     */
    public Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(String account, String uuid) {
        // A configured entry for this key replaces the default path and drops the deviceId
        // parameter. With no entry, the default path is sent with account and deviceId; with an
        // entry, its path is sent with account only.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("user/getUserByAccount");

        String path = DeviceBizConfigPath.DeviceControl.GETUSERBYACCOUNT;
        if (apiConfig != null) {
            path = apiConfig.getPath();
        }

        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("account", account)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true);
        if (apiConfig == null) {
            hetParamsMerge.add("deviceId", uuid);
        }
        return apiService.getUserByAccount(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * 邀请用户
     *
     * @param account
     * @param uuid
     */
    public Observable<ApiResult<String>> invite(String account, String uuid) {
        // A configured entry can change both the path and the HTTP method. With no entry, invite
        // is used on the default path.
        AppNetDelegate.ApiConfig apiConfig = AppNetDelegate.getApiConfig("device/auth/invite");

        String path = DeviceBizConfigPath.DeviceControl.INVITE;
        if (apiConfig != null) {
            path = apiConfig.getPath();
        }

        HetParamsMerge hetParamsMerge = new HetParamsMerge()
                .add("account", account)
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true);

        // Only a configured entry that reports isGet switches to inviteByGet with signget(true);
        // every other case posts through invite.
        if (apiConfig != null && apiConfig.isGet()) {
            hetParamsMerge.signget(true);
            return apiService.inviteByGet(path, hetParamsMerge.getParams())
                    .compose(RxSchedulers.io_main());
        } else {
            return apiService.invite(path, hetParamsMerge.getParams())
                    .compose(RxSchedulers.io_main());
        }
    }

    /**
     * 删除授权用户
     *
     * @param userId
     * @param uuid
     */
    public Observable<ApiResult<String>> del(String userId, String uuid) {
        final String path = DeviceBizConfigPath.DeviceControl.DEL;
        // Signed request that removes the given user's authorization for the device.
        return apiService.del(path, new HetParamsMerge()
                .add("userId", userId)
                .add("deviceId", uuid)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }


    /**
     * 按名称获取数字配置值
     *
     * @param key
     */
    public Observable<DigitalBean> getDeviceConfig(String key) {
        final String path = DeviceBizConfigPath.DeviceControl.GET_DIGITAL_PATH;
        // The only request here sent without an access token. It calls signget(false) instead of
        // sign, and uses _io_main, as getDeviceList does.
        return apiService.getDigitalValue(path, new HetParamsMerge()
                .add("name", key)
                .setPath(path)
                .isHttps(true)
                .signget(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers._io_main());
    }


}
