/*
 * Holds the process-wide request hooks and converts between query-style parameter strings and
 * sorted maps. The default hook keeps the path and parameters unchanged and picks POST;
 * resetRequest swaps it for the whole process.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.RequestCallBack;

import java.util.Iterator;
import java.util.TreeMap;

public class RequestUtils {
    public static RequestCallBack sRequestCallBack = new RequestCallBack() {

        @Override
        public String resetPath(String path) {
            return path;
        }

        @Override
        public String requestMethod(String path) {
            return "POST";
        }

        @Override
        public TreeMap<String, String> resetParams(String path,
                                                   TreeMap<String, String> nameValuePair) {
            return nameValuePair;
        }

    };

    public static void resetRequest(RequestCallBack requestCallBack) {
        // A null argument is ignored, so sRequestCallBack is never null.
        if (requestCallBack != null) {
            sRequestCallBack = requestCallBack;
        }
    }

    public static TreeMap<String, String> getMapParams(String params) {
        TreeMap<String, String> nameValuePair = new TreeMap<String, String>();
        if(TextUtils.isEmpty(params)){
            return nameValuePair;
        }
        String[] pairs = params.split("&");
        for (int i = 0; i < pairs.length; i++) {
            // split drops trailing empty strings, so "a=" gives one part and maps a to an empty
            // value, while "a=b=c" gives three parts and is skipped; no URL decoding is done.
            String[] pair = pairs[i].split("=");
            if (pair.length == 2) {
                nameValuePair.put(pair[0], pair[1]);
            } else if (pair.length == 1) {
                nameValuePair.put(pair[0], "");
            }
        }
        return nameValuePair;
    }

    public static String getStringParams(TreeMap<String, String> nameValuePair) {
        // TreeMap iterates keys in ascending order, so {b=2, a=1} becomes "a=1&b=2"; an empty map
        // gives an empty string.
        Iterator<String> iterator = nameValuePair.keySet().iterator();
        StringBuilder params = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            params.append(key).append("=").append(nameValuePair.get(key));
            if (iterator.hasNext()) {
                params.append("&");
            }
        }
        return params.toString();
    }

}
