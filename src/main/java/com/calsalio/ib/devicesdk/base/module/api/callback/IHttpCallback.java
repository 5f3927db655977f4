package com.calsalio.ib.devicesdk.base.module.api.callback;

/**
 * Description: 定义网络回调接口
 */
public interface IHttpCallback<T> {
    /**
     * 请求成功返回
     * @param response
     */
    void onResponse(T response);

    /**
     * 请求失败
     * @param status
     * @param error
     */
    void onFailed(int status, Throwable error);

    /**
     * 请求结束时触发
     */
    void onComplete();

}
