/*
 * Unlike HandleFuc, the value passes through unwrapped.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.func;

import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import rx.functions.Func1;

/**
 * 校验ApiResult的返回码，失败时抛出ApiException给观察者
 *
 * @param <T>
 */
public class Handle_Fuc<T> implements Func1<T, T> {


    @Override
    public T call(T httpResponse) {

        // The cast happens at runtime, so a T that is not an ApiResult fails with
        // ClassCastException instead of reaching the code check.
        if (!ApiException.isOk(((ApiResult) httpResponse).getCode())) {
            throw new ApiException(((ApiResult) httpResponse).getCode(), ((ApiResult) httpResponse).getMsg());

        }
        return httpResponse;

    }
}
