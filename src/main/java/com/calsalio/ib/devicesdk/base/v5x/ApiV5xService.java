/*
 * Declares the Retrofit endpoints ApiV5x calls, each a POST relative to the base URL whose
 * parameters travel in the URL query through @QueryMap rather than in a form or JSON body, which
 * is what lets signInterceptor sign them by sorting the query. Each method returns an RxJava 1
 * Observable from the RxJava call adapter, decoded by Gson into the named response type. A null
 * value in a query map makes Retrofit fail the call instead of sending it.
 */
package com.calsalio.ib.devicesdk.base.v5x;

import com.calsalio.ib.devicesdk.base.v5x.response.BaseRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.BindRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.GetBindRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.GetDataRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.GetDeviceInfoRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.GetPhysicalModelRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.SetConfigRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.UnbindRsp;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiV5xService {
    @POST("device/getBind")
    Observable<GetBindRsp> getBind(@QueryMap Map<String, Object> param);

    @POST("device/getDeviceInfo")
    Observable<GetDeviceInfoRsp> getDeviceInfo(@QueryMap Map<String, Object> param);

    @POST("device/bind")
    Observable<BindRsp> bind(@QueryMap Map<String, Object> param);

    /**
     * Same path as the one-argument bind; the extra argument becomes a bindId request header.
     */
    @POST("device/bind")
    Observable<BindRsp> bind(@QueryMap Map<String, Object> param, @Header("bindId") String bindId);

    @POST("device/unbind")
    Observable<UnbindRsp> unbind(@QueryMap Map<String, Object> param);


    @POST("device/config/set")
    Observable<SetConfigRsp> setConfig(@QueryMap Map<String, Object> param);

    @POST("device/data/get")
    Observable<GetDataRsp> getData(@QueryMap Map<String, Object> param);

    @POST("product/physicalModel/get")
    Observable<GetPhysicalModelRsp> getPhysicalModel(@QueryMap Map<String, Object> param);

    /**
     * Multipart body with a single file part; the query still carries the common and fileType
     * parameters.
     */
    @Multipart
    @POST("appLog/uploadAppLogFile")
    Observable<BaseRsp<?>> uploadAppLogFile(@QueryMap Map<String, Object> param, @Part MultipartBody.Part file);
}
