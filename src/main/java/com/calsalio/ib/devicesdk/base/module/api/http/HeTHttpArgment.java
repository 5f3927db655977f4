/*
 * Collects the settings for one HTTP request for IHttpApi's HeTHttpArgment methods. Each setter
 * returns this, so new HeTHttpArgment().host(h).path(p).add("k", "v") fills host, path and
 * parameters in one expression. Flags that are never set stay false, and strings stay null.
 */
package com.calsalio.ib.devicesdk.base.module.api.http;

import java.util.TreeMap;

/**
 * Description:HTTP参数对象
 */
public class HeTHttpArgment{
    /**
     * TreeMap keeps parameters ordered by key, so adding "b" then "a" gives back a, b; a null key
     * throws NullPointerException.
     */
    private TreeMap<String, String> params = new TreeMap<String, String>();
    private boolean sign;
    private boolean ishttps;
    private boolean accessToken;
    private boolean timeStamp;

    private String method;
    private String host;
    private String path;

    /**
     * Adding an existing key replaces its value.
     */
    public HeTHttpArgment add(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Returns the map itself rather than a copy, so changes to it alter this request.
     */
    public TreeMap<String, String> getParams() {
        return params;
    }


    public String getHost() {
        return host;
    }

    public HeTHttpArgment host(String host) {
        this.host = host;
        return this;
    }

    public boolean isSign() {
        return sign;
    }

    public HeTHttpArgment sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public boolean isIshttps() {
        return ishttps;
    }

    public HeTHttpArgment https(boolean ishttps) {
        this.ishttps = ishttps;
        return this;
    }

    public boolean isAccessToken() {
        return accessToken;
    }

    public HeTHttpArgment accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public boolean isTimeStamp() {
        return timeStamp;
    }

    public HeTHttpArgment timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }


    public String getPath() {
        return path;
    }

    public HeTHttpArgment path(String path) {
        this.path = path;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public HeTHttpArgment method(String method) {
        this.method = method;
        return this;
    }
}
