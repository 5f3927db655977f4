package com.calsalio.ib.devicesdk.base.device.control;

import com.calsalio.ib.devicesdk.base.device.bean.DeviceAuthUserBean;
import com.calsalio.ib.devicesdk.base.device.bean.DeviceShareUserBean;
import com.calsalio.ib.devicesdk.base.device.bean.DigitalBean;
import com.calsalio.ib.devicesdk.base.device.control.bean.DeviceRunData;
import com.calsalio.ib.devicesdk.base.device.control.bean.product.HotBadDeviceBean;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Every endpoint gets its path at call time, and the path is resolved against the Retrofit base
 * URL. A leading '/' resolves from the host root. encoded = true passes '/' and already-escaped
 * text through unchanged.
 * GET methods put params in the query string, and FormUrlEncoded POST methods put them in a form
 * body. A null key or value in a params map makes Retrofit throw when building the request.
 * Nothing is sent until the Observable is subscribed. getProtocolListByProductId returns the raw
 * body text instead of an ApiResult.
 */
public interface DeviceService {
    /**
     * 获取设备属性 单个或多个
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getConfig(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 根据产品ID获取协议列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> getProtocolListByProductId(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 获取设备异常状态
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getErrorData(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 设置设备属性 单个或多个
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfigNew(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


    /**
     * 设置设备属性 单个或多个
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfig(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 获取当前活动运行状态
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getRun(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 获取当前活动运行状态
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceRunData<Object>>>> getRunNew(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 获取当前活动运行状态
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceRunData<HotBadDeviceBean>>>> getHotBadRun(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 获取设备信息
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 获取设备列表
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 获取离线数据
     */
    @GET("{path}")
    Observable<ApiResult<DigitalBean>> getDigitalValue(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);

    /**
     * 上传离线数据至服务器
     *
     * @param path 上传至服务器的地址
     * @param map  上传的数据
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);


    /**
     * This overload of the form upload above is chosen by argument type: a List of parts sends a
     * multipart body instead of form fields. Parts go out in list order. An empty list leaves the
     * body with no parts, which OkHttp rejects when building it.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> map);

    /**
     * 设备分享 GET 方式
     */
    @GET("{path}")
    Observable<ApiResult<String>> inviteByGet(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> params);


    /**
     * 设备分享
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> invite(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 获取被分享的用户
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


    /**
     * 根据账号获取用户信息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


    /**
     * 删除
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


    /**
     * v5版本获取单个设备详情
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceBean>> getV5DeviceDetail(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);


}
