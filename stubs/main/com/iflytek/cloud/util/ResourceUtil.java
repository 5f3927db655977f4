// Stand-in for the iFlytek speech SDK's ResourceUtil (com.iflytek.cloud.util, not served by any
// registry): names a resource by where it lies and its path; the stand-in's wake-up reads none.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE { assets }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type + "/" + path;
    }
}
