/*
 * Checks that LoginObserver's static registry, broadcast through getInstance().notify, still
 * reaches every observer when each one unregisters itself inside its own callback.
 */
package com.calsalio.ib.devicesdk.base.login;

import static org.junit.Assert.assertEquals;

import com.calsalio.ib.devicesdk.base.login.ob.ILoginObserver;
import com.calsalio.ib.devicesdk.base.login.ob.LoginObserver;
import com.calsalio.ib.devicesdk.base.login.ob.LoginState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The login state broadcast that the HTTP layer sends on logout. */
public class LoginObserverTest {

    @Test
    public void observersThatLeaveOnLogoutAreAllTold() {
        List<LoginState> heard = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LoginObserver.registerObserver(new ILoginObserver() {
                public void onLoginState(LoginState loginState) {
                    heard.add(loginState);
                    // This removes an entry while notify is walking the registry, yet the second
                    // observer must still hear LOGOUT, which gives two items in heard.
                    LoginObserver.unregisterObserver(this);
                }
            });
        }
        LoginObserver.getInstance().notify(LoginState.LOGOUT);
        assertEquals(List.of(LoginState.LOGOUT, LoginState.LOGOUT), heard);
    }
}
