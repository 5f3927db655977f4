/*
 * Reports the device's current offset from UTC in hours, daylight saving included, as a float.
 */
package com.pelrerex.sdk.util;

import java.util.TimeZone;

public class TimeUtil {

	/** The default time zone's offset from UTC now, in hours (5.5 for UTC+5:30). */
	public static float getTimeZone() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
	}
}
