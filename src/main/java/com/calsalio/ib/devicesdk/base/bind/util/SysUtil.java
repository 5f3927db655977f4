/*
 * Builds a plain-text header of device and app facts from Build fields and the package manager.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SysUtil {
    /** The phone and app facts that head an uploaded log, one "name: value" a line. */
    public static String getPhoneAllInfo(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The result looks like "1.2 (12)". If the lookup fails, version stays empty and the
            // app line ends with the package name and a space.
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "brand: " + Build.BRAND + "\nmodel: " + Build.MODEL + "\nandroid: " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")\napp: " + context.getPackageName() + " " + version + "\n";
    }
}
