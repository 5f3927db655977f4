/*
 * Converts date-time text between time zones with two SimpleDateFormat objects that share one
 * pattern.
 */
package com.calsalio.ib.devicesdk.base.net.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A UTC time "yyyy-MM-dd HH:mm:ss" as Beijing time (UTC+8) in the same form. Text that is not
     * such a time comes back unchanged.
     */
    public static String utc2BeiJingTime(String utcTime) {
        if (utcTime == null) {
            return null;
        }
        // The formatters are made per call because SimpleDateFormat is not thread-safe, and they
        // differ only in zone. For example, 23:30:00 UTC becomes 07:30:00 on the next day.
        SimpleDateFormat utc = new SimpleDateFormat(PATTERN, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat beijing = new SimpleDateFormat(PATTERN, Locale.US);
        beijing.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // parse reads from the start and may stop before the end of the text, so a trailing
            // suffix after the time is ignored rather than rejected.
            return beijing.format(utc.parse(utcTime.trim()));
        } catch (ParseException e) {
            return utcTime;
        }
    }
}
