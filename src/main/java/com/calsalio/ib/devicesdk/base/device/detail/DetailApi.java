/*
 * Builds the HTTP calls for device details, renaming, unbinding, firmware upgrades and rooms, each
 * returning an rx Observable. Every method forms a path from a version prefix and fills a
 * HetParamsMerge with the request fields plus HTTPS, signing, access-token and timestamp flags. It
 * passes the resulting map to the DeviceDetailApi Retrofit service and applies an RxSchedulers
 * transformer. All methods depend on apiService, which only getApi assigns, so an instance made
 * with the public constructor alone has no service to call.
 */
package com.calsalio.ib.devicesdk.base.device.detail;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.device.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirmwareUpdateBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.RoomBean;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.base.helper.RxSchedulers;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.OkHttpTag;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.RetrofitManager;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.v5x.Constants;

import java.util.List;

import rx.Observable;

public class DetailApi {
    private static DetailApi api;
    private DeviceDetailApi apiService;
    /**
     * Both prefixes are read once when the instance is built; since getApi keeps one instance,
     * later changes to AppNetDelegate's prefixes do not reach methods that use these fields.
     */
    protected String apiPrefixDevice = AppNetDelegate.getHttpVersion();
    protected  String userApiPrefix=AppNetDelegate.httpPrefixUser;
    public DetailApi() {
        // Field initializers run before this body, so the fallback sees the httpPrefixUser value
        // read above and substitutes the device HTTP version when it was null.
        this.userApiPrefix=userApiPrefix==null?AppNetDelegate.getHttpVersion():userApiPrefix;
    }

    /**
     * Creates the Retrofit service, tagged with this class's name through OkHttpTag.
     */
    private void createapi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(DeviceDetailApi.class);
    }

    /**
     * Double-checked creation of the single instance, but createapi runs on every call outside the
     * lock, so each getApi builds a fresh service from RetrofitManager.
     */
    public static DetailApi getApi() {
        if (api == null) {
            synchronized (DetailApi.class) {
                if (api == null) {
                    api = new DetailApi();
                }
            }
        }
        api.createapi();
        return api;
    }

    /**
     * Legacy lookup sent with signget instead of sign, a fixed version of 1.1 and appType 1; with
     * a prefix of v1 the path is /v1/device/getDeviceInfo.
     */
    public Observable<DeviceBean> getDeviceInfo(String deviceId) {
        String path = "/"+apiPrefixDevice+"/device/getDeviceInfo";
        return apiService.getDeviceInfo(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version", "1.1")
                .add("appType", "1")
                .setPath(path)
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    /**
     * Newer lookup on the v5x prefix, sent unsigned and without the version field.
     */
    public Observable<DeviceBean> getDeviceInfoNew(String deviceId) {
        String path = "/"+ AppNetDelegate.getHttpVersionV5x()+"/app/api/device/getDeviceInfo";
        return apiService.getDeviceInfoNew(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("appType", "1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    /**
     * Picks the endpoint from the bean's product flag; bean must not be null, and any flag other
     * than NEW_DEVICE goes to the legacy path.
     */
    public Observable<String> update(DeviceBean<?, ?> bean, String deviceName, String roomId) {
        // product flag 1 uses the v5x interface
        if(bean.getProductFlag()==Constants.ProductFlag.NEW_DEVICE){
            return  updateV5x(bean.getDeviceId(),deviceName,roomId);
        }else {
            return  update(bean.getDeviceId(),deviceName,roomId);
        }
    }

    public Observable<String> update(String deviceId, String deviceName, String roomId) {
        String path = "/"+apiPrefixDevice+"/device/update";

        HetParamsMerge hetParamsMerge = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true);
        // A null name or room is left out so only supplied fields are sent; an empty string is
        // still sent, unlike the room methods, which skip empty values.
        if(deviceName!=null){
            hetParamsMerge.add("deviceName", deviceName);
        }
        if(roomId!=null){
            hetParamsMerge.add("roomId", roomId);
        }

        return apiService.update(path, hetParamsMerge.getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> updateV5x(String deviceId, String deviceName, String roomId) {
        // The v5x segment is a literal here rather than getHttpVersionV5x, and the request reuses
        // the same update service call as the legacy method.
        String path = "/v5x"+"/app/api/device/update";

        HetParamsMerge hetParamsMerge = new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true);
        if(deviceName!=null){
            hetParamsMerge.add("deviceName", deviceName);
        }
        if(roomId!=null){
            hetParamsMerge.add("roomId", roomId);
        }

        return apiService.update(path, hetParamsMerge.getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> unbind(String deviceId) {
        String path = "/"+apiPrefixDevice+"/device/unbind";
        return apiService.unbind(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    /**
     * Same request as unbind but on the v5x path and the unbindNew service call.
     */
    public Observable<String> unbindNew(String deviceId) {
        String path = "/"+AppNetDelegate.getHttpVersionV5x()+"/app/api/device/unbind";
        return apiService.unbindNew(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<String> unsharebind(String deviceId, String uName) {
        String path = "/"+ AppNetDelegate.getHttpVersionV5x()+"/app/api/device/auth/del";
        // When a device prefix is configured it replaces the v5x path entirely.
        if(AppNetDelegate.httpPrefixDevice!=null)
            path="/"+AppNetDelegate.httpPrefixDevice+"/device/auth/del";
        return apiService.del(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    /**
     * Version check with deviceId only; the overload below also sends the current device version.
     */
    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId) {
        String path = "/"+apiPrefixDevice+"/device/upgrade/check";
        return apiService.checkFirewareVerion(path, new HetParamsMerge().add("deviceId", deviceId).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<FirmwareUpdateBean> checkFirewareVerion(String deviceId,String deviceVersion) {
        String path = "/"+apiPrefixDevice+"/device/upgrade/check";
        return apiService.checkFirewareVerion(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("version",deviceVersion)
                .setPath(path)
                .isHttps(true).sign(true)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());

    }

    /**
     * Unlike the legacy check, the response is wrapped in ApiResult and the io_main transformer is
     * applied instead of _io_main.
     */
    public Observable<ApiResult<FirmwareUpdateBean>> checkFirmwareVersionNew(String deviceId) {
        String path = "/"+AppNetDelegate.getHttpVersionV5x()+"/app/api/firmware/upgrade/device/check";
        return apiService.checkFirewareVerionNew(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(path)
                .isHttps(true).sign(true)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult> confirmUpdateV1(String deviceId,String deviceVersionType, String deviceVersionId) {
        // Reads the HTTP version at call time instead of the cached apiPrefixDevice, and sends the
        // confirm path through the checkFirewareVerion service call.
        String path = "/"+ AppNetDelegate.getHttpVersion()+"/device/upgrade/confirm";
        return apiService.checkFirewareVerion(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType",deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path)
                .isHttps(true).sign(true)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.io_main());

    }

    public Observable<ApiResult> confirmUpdate(String deviceId,String deviceVersionType, String deviceVersionId) {
        // v5x confirmation with the same three fields, through its own confirmUpdate service call.
        String path = "/"+AppNetDelegate.getHttpVersionV5x()+"/app/api/firmware/upgrade/device/confirm";
        return apiService.confirmUpdate(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionType",deviceVersionType)
                .add("deviceVersionId", deviceVersionId)
                .setPath(path)
                .isHttps(true).sign(true)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.io_main());

    }

    public Observable<ApiResult<FirewareUpdateProgressBean>> firmwareUpdateProgress(String deviceId,String deviceVersionId) {
        // Requests upgrade progress for one deviceVersionId, returning the ApiResult wrapper
        // through io_main.
        String path = "/"+apiPrefixDevice+"/device/upgrade/progress";
        return apiService.firewareUpdateProgress(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId",deviceVersionId)
                .setPath(path)
                .isHttps(true).sign(true)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers.io_main());

    }

    public Observable<String> firmwareConfirmSuccess(String deviceId,String deviceVersionId) {
        // Reports a finished upgrade for the given version; the reply comes back as a String
        // through _io_main.
        String path = "/"+apiPrefixDevice+"/device/upgrade/confirmSuccess";
        return apiService.firewareConfirmSuccess(path, new HetParamsMerge()
                .add("deviceId", deviceId)
                .add("deviceVersionId",deviceVersionId)
                .setPath(path)
                .isHttps(true).sign(true)
                .accessToken(true)
                .timeStamp(true).getParams()).compose(RxSchedulers._io_main());

    }

    /**
     * 获取房间列表
     */
    public Observable<List<RoomBean>> getRoomList(String familyId, String houseId) {
        // Room calls use the user prefix, which falls back to the device version when no user
        // prefix is set.
        String path = "/" + userApiPrefix + "/user/room/list";

        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // familyId and houseId are each left out when null or empty; with both missing the request
        // carries no filter field at all.
        if (!TextUtils.isEmpty(familyId))
            hetParamsMerge.add("familyId", familyId);
        if (!TextUtils.isEmpty(houseId))
            hetParamsMerge.add("houseId", houseId);
        // Listing is sent with sign(false), while adding and deleting rooms are signed.
        return apiService.getRoomList(path, hetParamsMerge
                .setPath(path)
                .isHttps(true).sign(false)
                .accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    /**
     * 新增房间
     */
    public Observable<String> addRoom(String roomName, String houseId) {
        String path = "/" + userApiPrefix + "/user/room/add";
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // An empty room name or house id is dropped rather than sent, and the request still goes
        // out without it.
        if (!TextUtils.isEmpty(roomName))
            hetParamsMerge.add("roomName", roomName);
        if (!TextUtils.isEmpty(houseId))
            hetParamsMerge.add("houseId", houseId);

        return apiService.addRoom(path, hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    /**
     * 删除房间
     */
    public Observable<String> deleteRoom(String roomId) {
        String path = "/" + userApiPrefix + "/user/room/delete";
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // With a null or empty roomId the delete request is still sent, just without a roomId
        // field.
        if (!TextUtils.isEmpty(roomId))
            hetParamsMerge.add("roomId", roomId);

        return apiService.deleteRoom(path, hetParamsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

}
