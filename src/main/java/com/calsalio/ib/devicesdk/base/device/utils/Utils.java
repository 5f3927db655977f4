/*
 * Two standalone helpers: one turns a hex string into bytes two characters at a time, the other
 * shifts a yyyy-MM-dd HH:mm:ss timestamp forward by eight hours.
 */
package com.calsalio.ib.devicesdk.base.device.utils;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <b>@Description:</b> 一些特别独立的方法
 */
public class Utils {


    /**
     * Each pair is parsed base 16 and cut to its low byte, so "0aff" gives {10, -1}; an odd final
     * character is dropped.
     */
    public static byte[] hexString2Bytes(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++){
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    /**
     * Adds 28,800,000 ms and formats with the same pattern, so a time of 20:00:00 becomes 04:00:00
     * the next day; unparseable input is returned unchanged.
     */
    public static String addEightHour(String dateStr){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar.getInstance();
        try {
            Date date = sdf.parse(dateStr);
            long time = date.getTime();
            time += 1000*60*60*8;
            SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf2.format(new Date(time));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
       return dateStr;
    }
}
