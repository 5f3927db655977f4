/*
 * Declares the Retrofit endpoints: each method takes a path placed into "{path}" and a parameter
 * map, which doGet sends as a query string and each POST method sends as form fields. The
 * Observable methods send when subscribed and need an RxJava call adapter, while the Call methods
 * run through execute or enqueue.
 */
package com.calsalio.ib.devicesdk.base.net.data.api.utils;

import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.net.model.StrategyBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The account and app requests that Api sends; path is relative to the host and params come from
 * HetParamsMerge.
 */
public interface ApiService {

    /**
     * Because encoded is true, a path keeps its slashes and existing escapes as written, so it may
     * span several segments.
     */
    @GET("{path}")
    Observable<ApiResult<String>> doGet(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> loginAsync(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);

    /**
     * Sends the same request as loginAsync but returns a Call; refreshTokenSync pairs with
     * refreshToken in the same way.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> login(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<StrategyBean>> addImei(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<StrategyBean>> getStrategy(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> refreshToken(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> refreshTokenSync(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);

    /**
     * ApiResult is raw here, so this signature gives no type for the reply's data; get below is
     * the same.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult> getUser(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> get(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, Object> params);
}
