package com.calsalio.ib.devicesdk.base.net.base.helper;

import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.func.HandleFuc;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.func.Handle_Fuc;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.func.HttpResponseFunc;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Transformers for the requests: the work on the io scheduler, the result on the main thread.
 */
public class RxSchedulers {

    /**
     * Schedulers only; the result passes unchanged.
     */
    public static <T> Observable.Transformer<T, T> io_main() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps ApiResult: its data for a success code, else an ApiException; every error reaches the
     * subscriber as an ApiException.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        return observable -> observable.map(new HandleFuc<T>())
                .onErrorResumeNext(new HttpResponseFunc<T>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like _io_main, but the whole ApiResult is passed on.
     */
    public static <T> Observable.Transformer<T, T> apply_io_main() {
        return observable -> observable.map(new Handle_Fuc<T>())
                .onErrorResumeNext(new HttpResponseFunc<T>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
