/*
 * Reads the current Wi-Fi SSID from WifiManager and normalizes it.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /** The SSID of the Wi-Fi the phone is on, without quotes, or null when there is none. */
    public static String getSSid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The unknown-ssid placeholder is treated like no connection.
        if (ssid == null || ssid.isEmpty() || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // A quoted name such as "\"Home\"" gives Home, and an unquoted value passes unchanged.
        // Requiring a length above 1 keeps a lone quote from being cut to nothing.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }
}
