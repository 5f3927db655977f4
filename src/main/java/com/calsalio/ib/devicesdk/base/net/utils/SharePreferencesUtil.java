/*
 * Each call fetches the named private preferences file and reads or edits one key. get returns
 * null for a null context, and every public method checks for that before use.
 */
package com.calsalio.ib.devicesdk.base.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SDK's own preferences file. A null context reads nothing and writes
 * nothing.
 */
public class SharePreferencesUtil {
    private static final String NAME = "devicesdk_preferences";

    private static SharedPreferences get(Context context) {
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = get(context);
        return sp == null ? null : sp.getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = get(context);
        if (sp != null) {
            // apply changes memory at once and writes to disk in the background, so a following
            // getString sees the new value even before the file is written.
            sp.edit().putString(key, value).apply();
        }
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences sp = get(context);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
