/*
 * Builds and sends the HTTP requests for device details, renaming, unbinding, share removal, rooms
 * and firmware upgrades, all through one shared instance. Each method copies its non-empty
 * arguments into a fresh HetParamsMerge. It then finishes that builder with the endpoint path and
 * the https, sign, access-token and timestamp options, and passes the resulting map to a new
 * HeTHttpApi get or post against AppGlobalHost.getHost(). A Gson TypeToken tells the call which
 * ApiResult shape to parse the reply into, and the caller receives that reply as an rx Observable.
 * Apart from the singleton reference, no state is kept between calls.
 */
package com.calsalio.ib.devicesdk.base.device.detail;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirmwareUpdateBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.RoomBean;
import com.calsalio.ib.devicesdk.base.device.utils.DeviceBizConfigPath;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.http.HeTHttpApi;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The constructor is private, so the only instance comes from getInstance.
 */
public class DevUpgradeApi {
    /**
     * Starts null and is created on the first getInstance call.
     */
    private static DevUpgradeApi instance;

    private DevUpgradeApi() {
    }

    public static DevUpgradeApi getInstance() {
        // The outer null check skips the lock once the instance exists; the inner check, made
        // under the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DevUpgradeApi.class) {
                if (instance == null) {
                    instance = new DevUpgradeApi();
                }
            }
        }
        return instance;
    }

    //设备详情
    public Observable<ApiResult<DeviceBean>> getDeviceInfo(String deviceid) {
        String path = DeviceBizConfigPath.DevDetail.DEV_DETAIL;
        // The anonymous TypeToken subclass keeps the generic argument ApiResult<DeviceBean>, which
        // a plain class literal would lose to erasure, so the reply can be parsed into a
        // DeviceBean.
        Type type = new TypeToken<ApiResult<DeviceBean>>() {
        }.getType();
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // TextUtils.isEmpty is true for both null and "", so either one leaves deviceId out of the
        // request instead of sending an empty value.
        if (!TextUtils.isEmpty(deviceid)) {
            paramsMerge.add("deviceId", deviceid);
        }
        // version and appType are sent on every call with the fixed values "1.1" and "1".
        paramsMerge.add("version", "1.1");
        paramsMerge.add("appType", "1");
        // A GET with sign(false); getParams() comes last in the chain, after setPath and the
        // option calls, and its map is what gets sent.
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    //修改设备名称和房间
    public Observable<ApiResult> update(String deviceid, String deviceName, String roomId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceid)) {
            paramsMerge.add("deviceId", deviceid);
        }
        if (!TextUtils.isEmpty(deviceName)) {
            paramsMerge.add("deviceName", deviceName);
        }

        if (!TextUtils.isEmpty(roomId)) {
            paramsMerge.add("roomId", roomId);
        }
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        // Each of the three fields is added only when non-empty, so update("42", null, "7") sends
        // deviceId=42 and roomId=7 with no deviceName; this POST uses sign(true), unlike the GET
        // lookups.
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    //解绑
    public Observable<ApiResult> unbind(String deviceid) {
        String path = DeviceBizConfigPath.DevDetail.DEV_UNBIND;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceid)) {
            paramsMerge.add("deviceId", deviceid);
        }
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    //取消分享
    public Observable<ApiResult> unsharebind(String deviceid, String userId) {
        // Takes its path from the DeviceControl group rather than from DevDetail like the other
        // calls here.
        String path = DeviceBizConfigPath.DeviceControl.DEL;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceid)) {
            paramsMerge.add("deviceId", deviceid);
        }
        if (!TextUtils.isEmpty(userId)) {
            paramsMerge.add("userId", userId);
        }
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    //检查固件更新
    public Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(String deviceId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CHECK;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId))
            paramsMerge.add("deviceId", deviceId);
        Type type = new TypeToken<ApiResult<FirmwareUpdateBean>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    //确认更新V1
    public Observable<ApiResult> confirmUpdateV1(String deviceId, String deviceVersionType, String deviceVersionId) {
        // Sends the same request as confirmUpdate below, differing only in using the configured
        // DEV_UPGRADE_CONFIRM path.
        return confirmUpdate(DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CONFIRM, deviceId, deviceVersionType, deviceVersionId);
    }

    //确认更新
    public Observable<ApiResult> confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        // Builds the path from AppNetDelegate.getHttpVersionV5x(); if that returned "v5x", the
        // path would be "/v5x/app/api/firmware/upgrade/device/confirm".
        return confirmUpdate("/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/firmware/upgrade/device/confirm", deviceId, deviceVersionType, deviceVersionId);
    }

    //确认更新
    private Observable<ApiResult> confirmUpdate(String path, String deviceId, String deviceVersionType, String deviceVersionId) {
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId))
            paramsMerge.add("deviceId", deviceId);
        // deviceVersionType is left out when it is empty or exactly "0", so null and "0" send
        // nothing while "1" is sent; this is a string comparison, so "00" would still be sent.
        if (!TextUtils.isEmpty(deviceVersionType) && !"0".equals(deviceVersionType))
            paramsMerge.add("deviceVersionType", deviceVersionType);
        if (!TextUtils.isEmpty(deviceVersionId))
            paramsMerge.add("deviceVersionId", deviceVersionId);
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        // Both public confirm variants end in this one POST, which uses sign(false).
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    //固件更新进度
    public Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(String deviceId, String deviceVersionId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_PROGRESS;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId))
            paramsMerge.add("deviceId", deviceId);
        if (!TextUtils.isEmpty(deviceVersionId))
            paramsMerge.add("deviceVersionId", deviceVersionId);
        Type type = new TypeToken<ApiResult<FirewareUpdateProgressBean>>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    //固件更新成功接口
    public Observable<ApiResult> firewareConfirmSuccess(String deviceId, String deviceVersionId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_CONFIRM_SUCCESS;

        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId))
            paramsMerge.add("deviceId", deviceId);
        if (!TextUtils.isEmpty(deviceVersionId))
            paramsMerge.add("deviceVersionId", deviceVersionId);
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    //获取房间列表
    public Observable<ApiResult<List<RoomBean>>> getRoomList(String familyId, String houseId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_LIST;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(familyId))
            paramsMerge.add("familyId", familyId);
        if (!TextUtils.isEmpty(houseId))
            paramsMerge.add("houseId", houseId);
        Type type = new TypeToken<ApiResult<List<RoomBean>>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    //添加房间
    public Observable<ApiResult<String>> addRoom(String roomName, String houseId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_ADD;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(roomName))
            paramsMerge.add("roomName", roomName);
        if (!TextUtils.isEmpty(houseId))
            paramsMerge.add("houseId", houseId);
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        // Adding a room goes out as a GET but with sign(true), the same combination deleteRoom
        // uses.
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    //删除房间
    public Observable<ApiResult<String>> deleteRoom(String roomId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_ROOM_DEL;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(roomId))
            paramsMerge.add("roomId", roomId);
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    //WiFi检查升级
    public Observable<ApiResult<FirmwareUpdateBean>> upgradeWiFiCheck(String deviceId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_WIFI_CHECK;

        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId))
            paramsMerge.add("deviceId", deviceId);
        Type type = new TypeToken<ApiResult<FirmwareUpdateBean>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    //WiFi确认更新
    public Observable<ApiResult> upgradeWiFiConfirm(String deviceId, String deviceVersionId) {
        String path = DeviceBizConfigPath.DevDetail.DEV_UPGRADE_WIFI_CONFIRM;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        if (!TextUtils.isEmpty(deviceId))
            paramsMerge.add("deviceId", deviceId);
        if (!TextUtils.isEmpty(deviceVersionId))
            paramsMerge.add("deviceVersionId", deviceVersionId);
        Type type = new TypeToken<ApiResult>() {
        }.getType();
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }


    //新版本更新
    //初始化版本
    public Observable<ApiResult<String>> initFirmwareVersion(String deviceId, String firmwareExtVersion, String configExtVersion,
                                                             int productFirmwareVersion, String firmwareVersion) {
        // Unlike the methods above, this one and uploadProgress add deviceId with no emptiness
        // check.
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("deviceId",deviceId);
        paramsMerge.add("productFirmwareVersion",String.valueOf(productFirmwareVersion));

        // deviceVersions holds two maps: firmwareVersionType 1 carries firmwareExtVersion, and
        // type 0 carries configExtVersion.
        List<Map<String,Object>> versions = new ArrayList<>();

        Map<String,Object> firmwareEntry = new HashMap<>();
        firmwareEntry.put("firmwareVersionType",1);
        firmwareEntry.put("extVersion",firmwareExtVersion);
        versions.add(firmwareEntry);

        Map<String,Object> configEntry = new HashMap<>();
        configEntry.put("firmwareVersionType",0);
        configEntry.put("extVersion",configExtVersion);
        versions.add(configEntry);
        // Gson turns the list into one JSON array string sent as a single parameter. For example,
        // "2.1" and "5" give a type 1 object with extVersion "2.1" and a type 0 object with "5";
        // key order inside each object follows HashMap iteration.
        paramsMerge.add("deviceVersions",new Gson().toJson(versions));

        // The firmware entry's type 1 and extVersion are also sent again as top-level parameters.
        paramsMerge.add("firmwareVersionType",String.valueOf(1));
        paramsMerge.add("extVersion",firmwareExtVersion);
        // totalVersion is sent only when firmwareVersion is non-empty.
        if (!TextUtils.isEmpty(firmwareVersion)){
            paramsMerge.add("totalVersion",firmwareVersion);
        }

        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        // This path and the one in uploadProgress have "/v5x" written in, rather than asking
        // AppNetDelegate as confirmUpdate does.
        String path = "/v5x/app/api/firmware/upgrade/device/initFirmwareVersion";
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    //上传进度
    public Observable<ApiResult<String>> uploadProgress(String deviceId, int deviceVersionId, int progress,int upgradeStatus) {
        // Every value is sent unconditionally, with the ints turned into text; for example,
        // deviceVersionId 12, progress 45 and upgradeStatus 1 become "12", "45" and "1".
        HetParamsMerge paramsMerge = new HetParamsMerge();
        paramsMerge.add("deviceId",deviceId);
        paramsMerge.add("deviceVersionId",String.valueOf(deviceVersionId));
        paramsMerge.add("progress",String.valueOf(progress));
        paramsMerge.add("upgradeStatus",String.valueOf(upgradeStatus));

        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        String path = "/v5x/app/api/firmware/upgrade/device/uploadProgress";
        return new HeTHttpApi().post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }
}
