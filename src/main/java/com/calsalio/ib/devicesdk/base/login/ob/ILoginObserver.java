/*
 * Callback that receives each LoginState broadcast by LoginObserver.
 */
package com.calsalio.ib.devicesdk.base.login.ob;

public interface ILoginObserver {
    void onLoginState(LoginState loginState);
}
