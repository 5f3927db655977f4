package com.calsalio.ib.devicesdk.base.module.api.service.impl;

import com.calsalio.ib.devicesdk.base.module.api.service.base.BaseServiceApi;

/**
 * Description:监听WiFiSocket模块回调
 */
public interface IDirectCalback<T> extends BaseServiceApi {
    /**
     *
     * @param data  拦截器参数
     * @return true表示己处理，框架将跳出，false将继续执行当前逻辑
     */
    boolean onDirectInterceptor(T data);
}
