/*
 * Reports the current UTC offset as text in hours.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

import java.util.TimeZone;

public class TimeUtils {
    /** The phone's offset from UTC in whole hours now, daylight saving included: "8" for UTC+8. */
    public static String getTimeZoneDiff() {
        // Integer division truncates, so UTC+5:30 gives "5".
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }
}
