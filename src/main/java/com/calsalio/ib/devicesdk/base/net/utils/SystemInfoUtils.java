/*
 * Gathers device and app facts for request headers; each one falls back to a fixed value when no
 * context is given.
 */
package com.calsalio.ib.devicesdk.base.net.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SystemInfoUtils {

    /**
     * The User-Agent header: the app's package and version, the appId and the device.
     */
    public static String getUserAgent(Context context, String appId) {
        String app = "devicesdk";
        if (context != null) {
            app = context.getPackageName();
            try {
                // If the package or its version can't be read, app stays as just the package name.
                app += "/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                // no version to add
            }
        }
        // For example, appId 10 on Android 11 gives "<package>/<version> (appId:10; Android 11;
        // <model>)"; without a context the prefix is devicesdk.
        return app + " (appId:" + appId + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * The strategy cookie; no strategy is kept, so it is empty.
     */
    public static String getClifeStrategy() {
        return "";
    }

    /**
     * The device's id (Android id); empty without a context.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        // Settings.Secure can return null for ANDROID_ID, so null is mapped to empty, the same as
        // the no-context case.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
