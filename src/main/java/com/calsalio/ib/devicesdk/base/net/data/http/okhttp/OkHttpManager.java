/*
 * Holds one shared OkHttpClient in a static field and builds its base setup: timeouts, a 100 MiB
 * response cache, a header interceptor, a logger and a common interceptor. getClient creates the
 * client on first use. Each setter copies the current client with newBuilder, changes one setting
 * and stores the new client, so settings build on each other until release clears the client. The
 * next getClient then starts again from newClient, which drops all the changes the setters made.
 * The static fields are shared by every caller in the process.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp;

import android.os.Environment;
import android.util.Log;

import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.data.api.token.AccessTokenExpiredListener;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HeTInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HttpCacheInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.ib.devicesdk.base.net.data.http.ssl.HttpsUtils;
import com.calsalio.ib.devicesdk.base.net.utils.NetworkUtil;
import com.calsalio.ib.devicesdk.base.net.utils.SystemInfoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Desc  : Okhttp的封装， 目的是提供一个单例模式的okhttp
 */
public class OkHttpManager {

    public static String TAG = "uuok";
    /**
     * Created lazily by getClient, replaced by every setter, and cleared by release.
     */
    private static OkHttpClient client;
    private static NetworkLoadingListener loadingListener;
    private static HeTNetworkLoadingInterceptor networkInterceptor;
    private static InputStream[] certificates;

    /**
     * Filled by newClient only while null, so a value set by a caller before the first build is
     * kept and reused by every later build.
     */
    public static Interceptor publicInterceptor;
    public static Interceptor headInterceptor;


    /**
     * Read only when newClient builds, so the setTimeout methods change the current client but not
     * these fields.
     */
    public static long connectTimeOut = 15000;
    public static long readTimeOut = 15000;
    public static long writeTimeOut = 15000;



    private OkHttpManager() {
    }

    public static NetworkLoadingListener getLoadingListener(){
        return loadingListener ;
    }

    /**
     * Returns a bare builder with only the hostname verifier and socket factory set; it has none
     * of the timeouts, cache or interceptors that newClient adds.
     */
    public static OkHttpClient.Builder creater(HeTNetworkLoadingInterceptor interceptor, InputStream ... certificates){
        SSLSocketFactory factory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        return new OkHttpClient
                .Builder()
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .sslSocketFactory(factory)
                ;
    }

    /**
     * Unlike creater, starts from newClient, so the result keeps the full base setup plus a socket
     * factory built from the given certificates.
     */
    public static OkHttpClient.Builder create(InputStream ... certificates){
        SSLSocketFactory factory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        return newClient()
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .sslSocketFactory(factory)
                ;
    }

    /**
     * 构建单例客户端
     *
     * @return OkHttpClient.Builder
     */
    public static OkHttpClient.Builder newClient() {
        // Adds the User-Agent and cookie headers to every request, reading both values again on
        // each call.
        Interceptor headInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request= chain.request();
                request = request.newBuilder()
                        .addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                        .addHeader("cookie", SystemInfoUtils.getClifeStrategy())
                        .build();
                return chain.proceed(request);
            }
        };
        HeTLoggerInterceptor loggerInterceptor = new HeTLoggerInterceptor(TAG, true);
        File cacheDir = null;
        // Uses the app's cache directory when a context is available; otherwise falls back to a
        // "het" folder on external storage.
        if (AppNetDelegate.getAppContext() != null && AppNetDelegate.getAppContext().getCacheDir() != null){
            cacheDir = AppNetDelegate.getAppContext().getCacheDir() ;
        }else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            cacheDir = new File(path + "/het");
        }
        // 1024 * 1024 * 100 = 104,857,600 bytes, the most the cache may hold on disk.
        Cache cache = new Cache(cacheDir, 1024 * 1024 * 100);
        if (publicInterceptor == null){
            publicInterceptor = new HeTInterceptor();
        }

        if (OkHttpManager.headInterceptor == null){
            OkHttpManager.headInterceptor = headInterceptor;
        }



        // Application interceptors run in the order they are added: header, then logger, then
        // public, so the logger sees the added headers. HttpCacheInterceptor is a network
        // interceptor and runs after the cache, on real network calls only.
        OkHttpClient.Builder builder = new OkHttpClient
                .Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .addInterceptor(OkHttpManager.headInterceptor)
                .addInterceptor(loggerInterceptor)
                .addInterceptor(publicInterceptor)
                .cache(cache)
                ;
        return builder;
    }

    /**
     * Builds on the first call only; later calls return the stored client, including any changes
     * the setters made.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            client = newClient().build();
        }
        return client;
    }

    /**
     * 添加自定义网络拦截器
     * @param interceptor
     */
    public static void addNetworkInterceptor(Interceptor interceptor){
        // Added after the interceptors from newClient, so it runs closest to the network.
        client = getClient()
                .newBuilder()
                .addNetworkInterceptor(interceptor)
                .build();
    }

    /**
     * 添加自定义拦截器
     * @param interceptor
     */
    public static void addInterceptor(Interceptor interceptor){
        client = getClient()
                .newBuilder()
                .addInterceptor(interceptor)
                .build();
    }

    /**
     *
     * 添加网络链接状态监听
     * @param loadingListener LoadingListener
     */
    public static void addNetworkLoadingListener(NetworkLoadingListener loadingListener ){
        OkHttpManager.loadingListener = loadingListener;
        // The loop checks only application interceptors, where this method adds the loading
        // interceptor. If one is already present, it gets the new listener, so repeated calls
        // never add a second one.
        OkHttpClient.Builder builder = getClient().newBuilder();
        boolean isHasNetworkInterceptor = false ;
        for (Interceptor interceptor : builder.interceptors()){
            if (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor ){
                isHasNetworkInterceptor = true ;
                ((HeTNetworkLoadingInterceptor)interceptor).setLoadingListener(loadingListener);
                break ;
            }
        }
        // Added after the base interceptors, so the loading interceptor sees each request after
        // the header and public interceptors have run.
        if (! isHasNetworkInterceptor){
            builder.addInterceptor(new HeTNetworkLoadingInterceptor(loadingListener)) ;
        }
        client = builder
                .build();
    }

    /**
     * 设置AccessToken过期监听
     * @param accessTokenExpiredListener AccessTokenExpiredListener
     */
    public static void setAccessTokenExpiredListener(AccessTokenExpiredListener accessTokenExpiredListener){
        // Does nothing while publicInterceptor is null, that is, before newClient has run or a
        // caller has set it.
        if (publicInterceptor != null){
            ((HeTInterceptor)publicInterceptor).setAccessTokenExpiredListener(accessTokenExpiredListener);
        }
    }


    /**
     * 设置服务器证书
     *
     * @param certificates 服务器的证书，可变参数，可为空
     */
    public static void setCertificates(InputStream... certificates) {
        // The streams are stored here, and the trust manager and socket factory are built from
        // them in the next two steps.
        OkHttpManager.certificates = certificates ;
        X509TrustManager trustManager = HttpsUtils.getTrustManager(certificates);
        SSLSocketFactory factory = HttpsUtils.getSslSocketFactory(trustManager, null, null);
        client = getClient()
                .newBuilder()
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .sslSocketFactory(factory, trustManager)
                .build();
    }

    /**
     * Builds a separate client and returns it without storing it in client. It still overwrites
     * the shared certificates field.
     */
    public static OkHttpClient newOkHttp(InputStream ... certificates) {
        OkHttpManager.certificates = certificates ;
        X509TrustManager trustManager = HttpsUtils.getTrustManager(certificates);
        SSLSocketFactory factory = HttpsUtils.getSslSocketFactory(trustManager, null, null);
        return newClient()
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .sslSocketFactory(factory, trustManager)
                .build();
    }

    /**
     * Takes the trust manager from the CA streams and passes the BKS stream and password on to the
     * socket factory. Unlike the one-argument overload, it leaves the hostname verifier and the
     * certificates field unchanged.
     */
    public static void setCertificates(InputStream[] caInputStream, InputStream bksInputstream, String password) {
        X509TrustManager trustManager = HttpsUtils.getTrustManager(caInputStream);
        client = getClient()
                .newBuilder()
                .sslSocketFactory(HttpsUtils.getSslSocketFactory(trustManager, bksInputstream, password), trustManager)
                .build();
    }

    /**
     * 传入连接时长，单位：毫秒
     *
     * @param time Time
     */
    public static void setConnectTimeout(long time) {
        // Changes only the current client; connectTimeOut keeps its old value, so after release a
        // rebuilt client uses that old value again.
        client = getClient()
                .newBuilder()
                .connectTimeout(time, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 传入读取时长，单位：毫秒
     *
     * @param time Time
     */
    public static void setReadTimeout(long time) {
        client = getClient()
                .newBuilder()
                .readTimeout(time, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 传入写入时长，单位：毫秒
     *
     * @param time Time
     */
    public static void setWriteTimeout(long time) {
        client = getClient()
                .newBuilder()
                .writeTimeout(time, TimeUnit.MILLISECONDS)
                .build();
    }



    /**
     * After this call, the next getClient builds from newClient, and every setter change is lost.
     */
    public static void release() {
        client = null;
    }




}
