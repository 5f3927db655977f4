/*
 * Retrofit endpoints for moving files: a multipart upload posted to a path under the base url and
 * answered by an ApiResult, and two streamed downloads of a full url, one as a Call and one as an
 * Rx Observable.
 */
package com.calsalio.ib.devicesdk.base.net.data.api.utils;

import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Uploads (multipart) and downloads (streamed, so a large file is not held in memory).
 */
public interface FileUploadApi {

    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadFilesWithParts(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> parts);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> Rxdownload(@Url String url);
}
