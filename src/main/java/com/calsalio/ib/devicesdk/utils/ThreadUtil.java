/*
 * Runs work on Android's main thread, synchronously when already there; otherwise a new Handler on
 * the main looper posts it.
 */
package com.calsalio.ib.devicesdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
