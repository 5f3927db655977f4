/*
 * Rx map function that unwraps an ApiResult envelope, returning its data when isOk accepts the
 * code.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.func;

import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import rx.functions.Func1;

public class HandleFuc<T> implements Func1<ApiResult<T>, T> {


    @Override
    public T call(ApiResult<T> httpResponse) {

        if (!ApiException.isOk(httpResponse.getCode())) {
            // A rejected code becomes an ApiException carrying the server's code and msg, which Rx
            // delivers to the subscriber's onError.
            throw new ApiException(httpResponse.getCode(), httpResponse.getMsg());

        }
        return httpResponse.getData();

    }
}
