/*
 * Null-tolerant emptiness check for lists, so callers need no separate null test.
 */
package com.calsalio.ib.devicesdk.utils;

import java.util.List;

public class EmptyUtil {

    /**
     * True for a null or empty list.
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
