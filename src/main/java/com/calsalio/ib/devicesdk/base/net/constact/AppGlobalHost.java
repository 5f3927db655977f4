package com.calsalio.ib.devicesdk.base.net.constact;

import android.text.TextUtils;

/**
 * The cloud's address. It comes from the setting {@link #HOST_PROPERTY} (a system property such
 * as "http://127.0.0.1:8080"), so no address is written into code.
 */
public class AppGlobalHost {
    public static final String HOST_PROPERTY = "calsalio.host";

    /**
     * Without a trailing "/": callers append paths that start with one ("/v1/...").
     */
    public static String getHost() {
        String host = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            throw new IllegalStateException("The cloud host is not set: -D" + HOST_PROPERTY + "=http://HOST:PORT");
        }
        return host.replaceAll("/+$", "");
    }
}
