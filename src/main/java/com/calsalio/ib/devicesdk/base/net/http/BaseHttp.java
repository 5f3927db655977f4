/*
 * The setters only store fields and build nothing. The abstract builders are where a subclass
 * turns these settings into an OkHttpClient, a Retrofit and a service instance.
 */
package com.calsalio.ib.devicesdk.base.net.http;

import com.google.gson.Gson;

import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * What the HTTP clients (HttpApi, SampleHttpApi) share: timeouts in milliseconds, the header and
 * user interceptors, the TLS material, and how a client, a Retrofit and a service are made.
 */
public abstract class BaseHttp {
    /**
     * These defaults are in milliseconds, so 15000 is 15 seconds. The constructor takes its own
     * values and does not fall back to these.
     */
    public static final long READ_TIMEOUT = 15000;
    public static final long WRITE_TIMEOUT = 15000;
    public static final long CONNECT_TIMEOUT = 15000;

    protected long readTimeOut;
    protected long writeTimeOut;
    protected long connectTimeOut;
    protected Interceptor header;
    protected Interceptor userInterceptor;
    /**
     * The raw streams are stored as given; an InputStream is consumed when read, so each set
     * serves one TLS setup.
     */
    protected InputStream[] certificates;
    /**
     * password unlocks bksFile, and HttpsUtils.keyManagers makes no client key unless both are
     * set.
     */
    protected InputStream bksFile;
    protected String password;

    public BaseHttp(long readTimeout, long writeTimeout, long connectTimeout) {
        this.readTimeOut = readTimeout;
        this.writeTimeOut = writeTimeout;
        this.connectTimeOut = connectTimeout;
    }

    public abstract OkHttpClient.Builder newOkHttpBuilder();

    public abstract Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient client);

    public abstract <T> T newApi(String baseUrl, Class<T> cls);

    public abstract <T> T newApi(String baseUrl, Class<T> cls, OkHttpClient client);

    /**
     * Returns a new Gson with default settings on each call; a subclass can override this to
     * change serialization.
     */
    public Gson newGson() {
        return new Gson();
    }

    /**
     * The scheme, host and port of a full url, as a base url: "http://h:8080/a/b?c" gives
     * "http://h:8080/".
     */
    public String getHost(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        return httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + "/";
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public void setConnectTimeOut(long connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public void setHeader(Interceptor header) {
        this.header = header;
    }

    public void setUserInterceptor(Interceptor userInterceptor) {
        this.userInterceptor = userInterceptor;
    }

    /**
     * Because this is varargs, calling it with no arguments stores an empty array, not null.
     */
    public void setCertificates(InputStream... certificates) {
        this.certificates = certificates;
    }

    public void setBksFile(InputStream bksFile) {
        this.bksFile = bksFile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
