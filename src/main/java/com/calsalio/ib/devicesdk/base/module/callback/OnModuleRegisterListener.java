/*
 * Registration callbacks for progress states, success carrying a T result, and failure with a code
 * and cause.
 */
package com.calsalio.ib.devicesdk.base.module.callback;

/**
 * description：注册回调,注册的动作，最后返回注册的结果 ,具体平台有自行定义
 */
public interface OnModuleRegisterListener<T> {

    void onRegiterState(int state, String desc);

    void onRegisterSucess(T data);

    void onRegisterFailed(int errorCode, Throwable throwable);
}
