/*
 * Declares the Retrofit service for device detail, room and firmware requests. Every method takes
 * the full endpoint path as its first argument and a string map of parameters as its second. The
 * path fills the "{path}" placeholder with encoded=true, so its slashes are kept as written rather
 * than percent-escaped. GET methods send the map as a query string through @QueryMap, while the
 * POST methods, all marked @FormUrlEncoded, send it as form fields through @FieldMap.
 */
package com.calsalio.ib.devicesdk.base.device.detail;

import com.calsalio.ib.devicesdk.base.device.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirmwareUpdateBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.RoomBean;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Several operations come in pairs, such as getDeviceInfo with getDeviceInfoNew and
 * checkFirewareVerion with checkFirewareVerionNew. In each pair, one is a GET with query
 * parameters and the other a form POST, both with the same result type. getRoomList, addRoom and
 * deleteRoom are form POSTs here, although DevUpgradeApi sends them with its get method.
 */
public interface DeviceDetailApi {

    //设备详情
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //设备详情
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfoNew(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //修改设备名称和房间
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //解绑
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //解绑
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbindNew(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //取消分享
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //检测固件升级
    @GET("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    //检测固件升级
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerionNew(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //确认更新
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> confirmUpdate(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //固件更新进度
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //固件更新成功接口
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> firewareConfirmSuccess(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //获取房间列表
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<RoomBean>>> getRoomList(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //添加房间
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addRoom(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    //删除房间
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteRoom(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

}
