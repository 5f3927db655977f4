/*
 * Declares the Retrofit endpoints that HttpApi turns into proxies: form, JSON, query and multipart
 * POSTs and GETs. Each is offered either as an rx Observable for asynchronous use or as a Call for
 * blocking use. Methods with a path fill it into "{path}" unencoded, so its slashes survive. The
 * Url variants take the address directly instead.
 */
package com.calsalio.ib.devicesdk.base.net.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService
{
    /**
     * Retrofit rejects a null FieldMap, or a null key or value in it, with
     * IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> doPost(@Path(value = "path",encoded = true) String path,@FieldMap Map<String,String> params);

    /**
     * The header entries apply to this request only. HttpApi calls this overload only when the
     * header map is non-empty.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> doPost(@Path(value = "path",encoded = true) String path,@FieldMap Map<String,String> params,@HeaderMap Map<String,String> header);

    @FormUrlEncoded
    @POST("{path}")
    Call<ResponseBody> doPostSync(@Path(value = "path", encoded = true) String path, @FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> doPostUrlSync(@Url String path, @FieldMap Map<String,String> params);

    @Headers({"Content-Type: application/json"})
    @POST("{path}")
    Observable<ResponseBody> doPostJson(@Path(value = "path",encoded = true) String path, @Body RequestBody body);

    /**
     * With encoded = true, query values are inserted without escaping, so callers must
     * percent-encode them. The body map is written as JSON by the Gson converter that HttpApi
     * installs.
     */
    @Headers({"Content-Type: application/json"})
    @POST("{path}")
    Observable<ResponseBody> doPostQueryJson(@Path(value = "path",encoded = true) String path, @QueryMap(encoded = true) Map<String,String> params, @Body Map<String,String> body);

    /**
     * Streaming leaves the response body unbuffered, so it can be read as it arrives and the
     * caller must close it.
     */
    @Streaming
    @Headers({"Content-Type: application/json"})
    @POST("{path}")
    Call<ResponseBody> streamPostQueryJson(@Path(value = "path",encoded = true) String path, @QueryMap(encoded = true) Map<String,String> params, @Body Map<String,String> body);

    @Headers({"Content-Type: application/json"})
    @POST("{path}")
    Call<ResponseBody> doPostJsonSync(@Path(value = "path",encoded = true) String path, @Body RequestBody body);

    /**
     * An absolute Url replaces the Retrofit base URL; a relative one is resolved against it.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> doPostUrl(@Url String path, @FieldMap Map<String,String> params);

    @GET("{path}")
    Observable<ResponseBody> doGet(@Path(value = "path",encoded = true) String path, @QueryMap(encoded = true)Map<String,String> params);

    @GET("{path}")
    Call<ResponseBody> doGetSync(@Path(value = "path",encoded = true) String path, @QueryMap(encoded = true)Map<String,String> params);

    @GET
    Observable<ResponseBody> doGetUrl(@Url String path);

    @GET
    Call<ResponseBody> doGetUrlSync(@Url String path);

    /**
     * Each part in the list becomes its own multipart section, in list order.
     */
    @Multipart
    @POST("{path}")
    Observable<ResponseBody>  uploadFilesWithPartsAsync(@Path(value = "path",encoded = true)String path, @Part List<MultipartBody.Part> parts);

    /**
     * As in uploadFilesWithPartsAsync, path is declared encoded, so its "/" stay.
     */
    @Multipart
    @POST("{path}")
    Call<ResponseBody> uploadFilesWithParts(@Path(value = "path",encoded = true)String path, @Part List<MultipartBody.Part> parts);

}
