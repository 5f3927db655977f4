/*
 * Error-to-Observable function whose signature fits Rx onErrorResumeNext.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.func;

import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;

import rx.Observable;
import rx.functions.Func1;

public class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {
    @Override
    public Observable<T> call(Throwable t) {

        // The stream still fails, but always with an ApiException from handleException.
        return Observable.error(ApiException.handleException(t));
    }
}
