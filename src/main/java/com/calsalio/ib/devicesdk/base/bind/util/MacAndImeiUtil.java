/*
 * Decides whether a bind type counts as MAC or IMEI binding. It uses a static set seeded with
 * three types, which addBindType can extend, and it checks a candidate string only by its length.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class MacAndImeiUtil {

    public final static int BIND_TYPE_IMEI = 4;

    public final static int BIND_TYPE_MAC = 6;

    public final static int BIND_TYPE_ZIGBEE = 8;

    static Set<Integer> bindTypes;

    static {

        bindTypes = new HashSet<>();
        bindTypes.add(BIND_TYPE_IMEI);
        bindTypes.add(BIND_TYPE_MAC);
        bindTypes.add(BIND_TYPE_ZIGBEE);
    }

    /**
     * Added types stay in the set for the life of the process, and the set ignores duplicates.
     */
    public static void addBindType(int bindType) {
        bindTypes.add(bindType);
    }

    public static boolean isBindTypeMacOrIMEI(int bindType) {
        if (bindTypes.contains(bindType)) {
            return true;
        }
        if (bindType == BIND_TYPE_MAC || bindType == BIND_TYPE_IMEI || bindType == BIND_TYPE_ZIGBEE) {
            return true;
        }
        return false;
    }

    public static boolean isMacAndImeiStr(String qr) {
        if (TextUtils.isEmpty(qr)) {
            return false;
        }

        // Only the length is checked: "AABBCCDDEEFF" (12 characters) passes, while
        // "AA:BB:CC:DD:EE:FF" (17 characters) fails.
        if (qr.length() == 12 || qr.length() == 15) {
            return true;
        }
        return false;
    }
}
