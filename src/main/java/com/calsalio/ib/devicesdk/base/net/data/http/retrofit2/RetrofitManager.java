/*
 * Builds Retrofit instances over the shared OkHttp client and hands a per-request tag to its
 * network-loading interceptor. The Retrofit.Builder is built lazily from OkHttpManager's client
 * and the global host on the first getRetrofit call, then cached in a static field until release
 * clears it, so the host and number policy are read only at that moment. Each getRetrofit call
 * builds a fresh Retrofit from that builder, records it as the latest instance, and stores the tag
 * in the interceptor.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.http.CustomDns;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.OkHttpManager;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.OkHttpTag;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.converter.GsonConverterFactory;
import com.calsalio.ib.devicesdk.base.net.http.HttpApi;

import java.lang.reflect.Modifier;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.LoggingEventListener;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitManager {


    protected static Retrofit.Builder builder;

    protected static Retrofit retrofit;

    /**
     * Read only while a builder is created; changing it after the cached builder exists has no
     * effect until release forces a rebuild.
     */
    protected static boolean useLongOrDoublePolicy;

    public static void enableLongOrDoublePolicy(boolean enable) {
        useLongOrDoublePolicy = enable;
    }

    private RetrofitManager() {

    }

    private static void create() {
        builder = getRetrofitBuilder(OkHttpManager.getClient());
    }

    /**
     * 返回Retrofit
     * @param okHttpTag
     * @return
     */
    public static Retrofit getRetrofit(OkHttpTag okHttpTag) {
        if (builder == null) {
            create();
        }
        // The tag is set on the interceptor object itself, not on this Retrofit, so it applies to
        // every later call through a client holding that interceptor until another tag replaces
        // it.
        retrofit = createRetrofit(builder.build(), okHttpTag);
        return retrofit;
    }

    private static Retrofit.Builder getRetrofitBuilder(OkHttpClient client) {
        return getRetrofitBuilder(client, AppGlobalHost.getHost());
    }

    public static Retrofit.Builder getRetrofitBuilder(OkHttpClient client, String baseUrl) {
        // Fields marked final, transient or static are skipped in both directions, and null fields
        // are written out as JSON null.
        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls();
        if (useLongOrDoublePolicy) {
            // Numbers parsed into untyped Object or Map values become Long when integral and
            // Double otherwise, so 3 reads as 3L instead of 3.0.
            gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);
        }
        HttpApi.registerTypeAdapterToSupportDateStringAsLong(gsonBuilder);
        Gson gson = gsonBuilder.create();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // A derived client adds the custom DNS and event logging, the tokens in the logged calls
        // masked. The client passed in keeps its own settings.
        HttpLoggingInterceptor.Logger logger =
                message -> HttpLoggingInterceptor.Logger.DEFAULT.log(HeTLoggerInterceptor.mask(message));
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.newBuilder().dns(new CustomDns()).eventListenerFactory(new LoggingEventListener.Factory(logger)).build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }


    /**
     * 拦截器单独启用
     *
     * @param client
     * @return
     */
    public static Retrofit getRetrofitByOkHttp(OkHttpClient client) {
        // Builds a Retrofit against the current global host each time, bypassing the cached
        // builder and setting no tag.
        return getRetrofitBuilder(client).build();
    }

    /**
     * 将Tag信息设置到网络加载拦截器后返回Retrofit
     */
    public static Retrofit createRetrofit(Retrofit retrofit, OkHttpTag okHttpTag) {

        Call.Factory callFactory = retrofit.callFactory();
        if (callFactory instanceof OkHttpClient) {
            // Only application interceptors are searched, and only the first
            // HeTNetworkLoadingInterceptor gets the tag; with none present the Retrofit is
            // returned untouched.
            List<Interceptor> interceptors = ((OkHttpClient) callFactory).interceptors();
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor) {
                        HeTNetworkLoadingInterceptor heTNetworkLoadingInterceptor = (HeTNetworkLoadingInterceptor) interceptor;
                        if (heTNetworkLoadingInterceptor != null) {
                            heTNetworkLoadingInterceptor.setOkHttpTag(okHttpTag);
                            return retrofit;
                        }
                    }
                }
            }
        }
        return retrofit;
    }

    /**
     * 可复用RetrofitManager前动态设置Tag信息
     *
     * @param retrofit
     * @param okHttpTag
     */
    public static void setOkHttp(Retrofit retrofit, OkHttpTag okHttpTag) {
        // Same search as createRetrofit without returning anything, for reusing an already built
        // Retrofit.
        Call.Factory callFactory = retrofit.callFactory();
        if (callFactory instanceof OkHttpClient) {
            List<Interceptor> interceptors = ((OkHttpClient) callFactory).interceptors();
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor) {
                        HeTNetworkLoadingInterceptor heTNetworkLoadingInterceptor = (HeTNetworkLoadingInterceptor) interceptor;
                        if (heTNetworkLoadingInterceptor != null) {
                            heTNetworkLoadingInterceptor.setOkHttpTag(okHttpTag);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        // The last built Retrofit stays in the retrofit field; only the builder is dropped.
        builder = null;
    }
    public static Retrofit.Builder getBuilder() {
        return builder;
    }
    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
