/*
 * Broadcasts login and logout state to registered listeners. Listeners live in one static set
 * shared by every caller, added and removed through static methods synchronized on the class,
 * while notify is called on the singleton and delivers a state to a snapshot of that set.
 */
package com.calsalio.ib.devicesdk.base.login.ob;

import java.util.HashSet;
import java.util.Set;

public class LoginObserver {
    private static Set<ILoginObserver> obs = new HashSet<ILoginObserver>();
    private static LoginObserver instance = null;

    public static LoginObserver getInstance() {
        if (instance == null) {
            synchronized (LoginObserver.class) {
                if (instance == null) {
                    instance = new LoginObserver();
                }
            }
        }
        return instance;
    }

    /**
     * Null observers are skipped, and one already registered is not added twice.
     */
    public synchronized static void registerObserver(ILoginObserver o) {
        if (o != null && !obs.contains(o)) {
            obs.add(o);
        }
    }

    public static synchronized void unregisterObserver(ILoginObserver o) {
        if (obs.contains(o)) {
            obs.remove(o);
        }
    }

    public static synchronized void clear() {
        obs.clear();
    }

    /**
     * A null state is ignored. Observers are called in HashSet order, which is unspecified, and
     * while this instance's lock is still held.
     */
    public synchronized void notify(final LoginState loginState) {
        if (loginState == null) {
            return;
        }
        // A copy taken under the lock that registerObserver and unregisterObserver hold, so an
        // observer may unregister itself.
        Set<ILoginObserver> copy;
        synchronized (LoginObserver.class) {
            copy = new HashSet<>(obs);
        }
        for (ILoginObserver o : copy) {
            if (o != null) {
                o.onLoginState(loginState);
            }
        }
    }
}
