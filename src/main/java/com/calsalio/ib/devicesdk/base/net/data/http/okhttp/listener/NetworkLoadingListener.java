package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener;

/**
 * 自定义的网络请求界面监听类
 */

public interface NetworkLoadingListener<T> {

    /**
     * 加载中回调方法
     */
    T onLoading(String sourceData);

    /**
     * 加载完成回调方法
     */
    void onComplete(T t);

}
