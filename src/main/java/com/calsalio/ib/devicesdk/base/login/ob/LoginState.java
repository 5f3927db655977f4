/*
 * The two login states LoginObserver delivers to observers.
 */
package com.calsalio.ib.devicesdk.base.login.ob;

public enum LoginState {
    /**
     * 登录 登出
     */
    LOGIN, LOGOUT
}
