/*
 * Retrofit declarations for two form-encoded POST calls to a caller-supplied path, each returning
 * an RxJava Observable of an ApiResult.
 */
package com.calsalio.ib.devicesdk.base.mqtt.sdk.services;

import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface MqttService {
    /**
     * encoded = true inserts path as given, so slashes in it act as path separators. Entries of
     * values become the form body fields, and the result carries a MqttConnBean.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<MqttConnBean>> getConfig(@Path(value = "path", encoded = true) String path,
                                                  @FieldMap Map<String, String> values);


    /**
     * Same request shape as getConfig, but the result payload is a plain String.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> registerTransferRequire(@Path(value = "path", encoded = true) String path,
                                                          @FieldMap Map<String, String> values);

}
