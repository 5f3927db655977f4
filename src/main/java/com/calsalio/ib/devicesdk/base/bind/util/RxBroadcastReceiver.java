/*
 * Turns the system connectivity broadcast into an RxJava Observable of connected or disconnected
 * values.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public class RxBroadcastReceiver {
    /**
     * Emits whether the phone is connected each time connectivity changes, from subscription until
     * unsubscription.
     */
    public static Observable<Boolean> fromConnectivityManager(Context context) {
        // Registering on the application context keeps the receiver independent of the Activity
        // that subscribes.
        Context app = context.getApplicationContext();
        // Each subscriber gets its own receiver, so two subscriptions register two receivers.
        return Observable.create(subscriber -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
                    // A missing manager or no active network counts as disconnected and emits
                    // false.
                    subscriber.onNext(network != null && network.isConnected());
                }
            };
            app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Tying unregistration to the subscription releases the receiver on unsubscribe;
            // without it the receiver would stay registered.
            subscriber.add(Subscriptions.create(() -> app.unregisterReceiver(receiver)));
        });
    }
}
