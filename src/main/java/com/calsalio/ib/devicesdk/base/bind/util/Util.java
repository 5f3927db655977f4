/*
 * Regex check on strings, in which null counts as not a number.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

public class Util {
    /** True for a non-empty string of decimal digits. */
    public static boolean isNum(String s) {
        return s != null && s.matches("[0-9]+");
    }
}
