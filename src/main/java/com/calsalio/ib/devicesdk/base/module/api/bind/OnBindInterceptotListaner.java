package com.calsalio.ib.devicesdk.base.module.api.bind;

/**
 * Description:拦截器监听
 */
public interface OnBindInterceptotListaner {
    /**
     * 子类处理完成后回调，继续添加设备流程
     * @param deviceId  业务平台绑定设备得到的绑定令牌
     */
    void onComplete(String deviceId);
}
