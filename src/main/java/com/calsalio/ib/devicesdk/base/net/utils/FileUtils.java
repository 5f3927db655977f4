/*
 * Derives a file name from a download url by plain string cutting, without parsing the url.
 */
package com.calsalio.ib.devicesdk.base.net.utils;

import android.text.TextUtils;

public class FileUtils {

    /**
     * The last path segment of a url, without its query or fragment; null when there is none.
     * "http://h/a/fw.bin?v=2" gives "fw.bin".
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The limit of 2 splits only at the first ? or #, and the part before it is taken as the
        // path.
        String path = url.split("[?#]", 2)[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? null : name;
    }
}
