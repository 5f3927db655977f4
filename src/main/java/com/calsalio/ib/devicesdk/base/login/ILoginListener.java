package com.calsalio.ib.devicesdk.base.login;

/**
 * <p>
 * 登陆回调接口
 */
public interface ILoginListener<T> {

    /**
     * 登陆成功 1.不限登陆方式，只要登陆成功调用下列方法
     *
     * @param userModel 用户实体
     */
    void loginSuccess(T userModel);

    /**
     * Reports a completed logout along with its message.
     */
    void logoutSuccess(String message);

    /**
     * 登陆失败
     *
     * @param message 失败提示信息
     */
    void loginFailed(String message);

    /**
     * Reports a failed logout along with its message.
     */
    void logoutFail(String message);


}
