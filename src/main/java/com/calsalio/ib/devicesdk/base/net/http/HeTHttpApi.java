/*
 * Request facade over an HttpApi instance. An anonymous subclass adds a Gson converter, a response
 * cache, interceptors and SSL settings to the client builders. The constructors push timeouts and
 * certificate material into that instance, and the builder hooks read them when a client is built.
 * Async methods return Observables mapped through Decode. Sync methods execute at once and call
 * decode directly. decode reads a code/data/msg JSON envelope, turns the data field into the
 * requested type, and stores any AuthModel result in TokenManager.
 */
package com.calsalio.ib.devicesdk.base.net.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.OkHttpManager;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HttpCacheInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.converter.GsonConverterFactory;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;
import com.calsalio.ib.devicesdk.base.net.data.http.ssl.HttpsUtils;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * http请求操作管理类
 */
public class HeTHttpApi {


    /**
     * certificates, bksFile and password, read below, are HttpApi's own members, filled by this
     * class's constructor before any builder is requested.
     */
    private HttpApi httpApi = new HttpApi() {
        //构造Retrofit.Builder
        @Override
        public Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient okHttpClient) {
            Retrofit.Builder builder = super.newRetrofitBuilder(baseUrl, okHttpClient);
            // The converter's Gson comes from the same newGson factory that decode uses, so
            // Retrofit-converted and hand-decoded bodies follow the same Gson setup.
            builder.addConverterFactory(GsonConverterFactory.create(newGson()));

            return builder;
        }

        //okhttp缓存、拦截器与ssl配置
        @Override
        public OkHttpClient.Builder newOkHttpBuilder() {
            OkHttpClient.Builder builder = super.newOkHttpBuilder();
            File cacheDir = null;
            // Uses the app's private cache directory when a context is available. Otherwise it
            // falls back to a "het" folder under external storage.
            if (AppNetDelegate.getAppContext() != null && AppNetDelegate.getAppContext().getCacheDir() != null) {
                cacheDir = AppNetDelegate.getAppContext().getCacheDir();
            } else {
                String pathRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                cacheDir = new File(pathRoot + "/het");

            }

            // 100 * 1024 * 1024 = 104,857,600 bytes.
            int cacheSize = 100 * 1024 * 1024;// 100 MiB
            Cache cache = new Cache(cacheDir, cacheSize);
            // As an OkHttp network interceptor it sees only responses that actually go over the
            // network, not answers served from the cache.
            builder.addNetworkInterceptor(new HttpCacheInterceptor());

            // These static interceptors are read each time a builder is made. Assigning them later
            // affects only clients built afterwards.
            if (OkHttpManager.headInterceptor != null) {
                builder.addInterceptor(OkHttpManager.headInterceptor);
            }

            if (OkHttpManager.publicInterceptor != null) {
                builder.addInterceptor(OkHttpManager.publicInterceptor);
            }
            builder.cache(cache);
            builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            // The socket factory comes from the supplied certificate streams or BKS file, while
            // the trust manager passed with it is the platform default.
            builder.sslSocketFactory(HttpsUtils.getSslSocketFactory(certificates, bksFile, password), platformTrustManager());

            return builder;
        }

    };

    /**
     * Initializing the factory with a null KeyStore loads the system default trust store. The
     * first X509TrustManager found is returned. A security failure, or no X509 manager at all,
     * ends in IllegalStateException.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private Context context;

    /**
     * The constructors chain down to the full one, starting from HttpApi's default timeouts.
     */
    public HeTHttpApi() {
        this(HttpApi.READ_TIMEOUT, HttpApi.WRITE_TIMEOUT, HttpApi.CONNECT_TIMEOUT);

    }

    private void test(){
        HeTHttpApi hetHttpApi = new HeTHttpApi();

    }

    public HeTHttpApi(long readTimeOut, long writeTimeOut, long connectTimeOut) {
        // Passes an array holding one null stream rather than an empty array.
        this(readTimeOut, writeTimeOut, connectTimeOut, new InputStream[]{null});
    }


    public HeTHttpApi(long readTimeOut, long writeTimeOut, long connectTimeOut,
                      InputStream... certificates) {
        this(readTimeOut, writeTimeOut, connectTimeOut, null, null, certificates);
    }

    public HeTHttpApi(long readTimeOut, long writeTimeOut, long connectTimeOut,
                      InputStream bksFile, String password, InputStream... certificates) {
        // These values must be set before newOkHttpBuilder runs, because that method reads the
        // certificate fields when it builds the SSL factory.
        httpApi.setReadTimeOut(readTimeOut);
        httpApi.setWriteTimeOut(writeTimeOut);
        httpApi.setConnectTimeOut(connectTimeOut);
        httpApi.setBksFile(bksFile);
        httpApi.setPassword(password);
        httpApi.setCertificates(certificates);
        this.context = AppNetDelegate.getAppContext();

    }

    public void setContext(Context context) {
        this.context = context;

    }

    public <T> T postFileSync(String domain, final String url, List<MultipartBody.Part> files, final Type type) throws IOException    //上传文件
    {
        // Runs on the calling thread, so it must be called off the main thread. Retrofit's body()
        // is null for a non-2xx response, so HTTP errors here return null from decode instead of
        // throwing.
        Response<ResponseBody> response = httpApi.doPostFile(domain, url, files);
        ResponseBody body = response.body();
        return decode(body, type);

    }

    public <T> Observable<T> postFile(String domain, final String url, List<MultipartBody.Part> files, final Type type)    //上传文件
    {

        // The upload starts only when the Observable is subscribed. Decode failures reach onError
        // as ApiException.
        return httpApi.doPostFileAsync(domain, url, files).compose(transformer(type));
    }


    public <T> Observable<T> post(String domain, final String url, final Map params, final Type type) {

        return httpApi.doPost(domain, url, params)

                .compose(transformer(type));
    }

    //post请求
    public <T> Observable<T> postQueryJson(String domain, final String url, final Map queryParam, Map body, final Type type) {

        return httpApi.doPostQueryJson(domain, url, queryParam, body).compose(transformer(type));
    }

    public Call<ResponseBody> streamPostQueryJson(String domain, final String url, final Map queryParam, Map body, final Type type) throws IOException {

        // Returns the raw Call without decoding. The caller executes or enqueues it and reads the
        // streamed body itself.
        return httpApi.streamPostQueryJson(domain, url, queryParam, body);
    }

    public <T> Observable<T> post(String domain, final String url, final Map params, final Map header, final Type type) {

        return httpApi.doPost(domain, url, params, header)

                .compose(transformer(type));
    }


    public <T> Observable<T> postJson(String domain, final String url, final String jsonParams, final Type type) {

        return httpApi.doPostJson(domain, url, jsonParams)

                .compose(transformer(type));
    }


    public <T> Observable<T> postUrl(String domain, final Map params, final Type type) {

        // Unlike post, no separate path is passed; only the domain and params go to HttpApi.
        return httpApi.doPostUrl(domain, params)

                .compose(transformer(type));
    }


    public <T> Observable<T> get(String domain, final String url, final Map params, final Type type) {

        return httpApi.doGet(domain, url, params)

                .compose(transformer(type));
    }


    public <T> Observable<T> getUrl(String url, final Type type) {

        // Takes one complete URL instead of a domain and path.
        return httpApi.doGetUrl(url).compose(transformer(type));
    }

    private <T> Observable.Transformer<ResponseBody, T> transformer(final Type type) {
        return new Observable.Transformer<ResponseBody, T>() {

            @Override
            public Observable<T> call(Observable<ResponseBody> responseBodyObservable) {
                responseBodyObservable.subscribeOn(Schedulers.io());
                responseBodyObservable.observeOn(AndroidSchedulers.mainThread());
                // Rx map forwards the ApiException thrown by decode to subscribers as onError.
                return responseBodyObservable.map(new Decode<T>(type));

            }
        };
    }


    //同步请求，需要子线程进行
    public <T> T postSync(String domain, final String url, Map params, Type type) throws IOException {
        // Same null-on-HTTP-error behaviour as postFileSync, and also blocking.
        Response<ResponseBody> response = httpApi.doPostSync(domain, url, params);
        ResponseBody body = response.body();
        return decode(body, type);
    }

    public <T> T postJsonSync(String domain, final String url, final String jsonParams, final Type type) throws IOException {
        Response<ResponseBody> response = httpApi.doPostJsonSync(domain, url, jsonParams);
        ResponseBody body = response.body();
        return decode(body, type);

    }

    public <T> T postJsonSync(String url, Map params, Type type) throws IOException {
        // Despite sharing its name with the JSON overload, this one posts params to a full URL
        // through doPostUrlSync.
        Response<ResponseBody> response = httpApi.doPostUrlSync(url, params);
        ResponseBody body = response.body();
        return decode(body, type);
    }


    public <T> T getSync(String domain, String url, Map params, Type type) throws IOException {
        Response<ResponseBody> response = httpApi.doGetSync(domain, url, params);
        ResponseBody body = response.body();
        return decode(body, type);
    }

    public <T> T getUrlSync(String url, Type type) throws IOException {
        Response<ResponseBody> response = httpApi.doGetUrlSync(url);
        ResponseBody body = response.body();
        return decode(body, type);
    }

    public OkHttpClient.Builder newOkHttpBuilder() {
        // Exposes the configured builders, so callers can build their own clients with the same
        // cache, interceptors and SSL setup.
        return httpApi.newOkHttpBuilder();
    }

    public Retrofit.Builder newRetrofitBuilder(String domain, OkHttpClient client) {
        return httpApi.newRetrofitBuilder(domain, client);

    }

    public <T> T newApi(String domain, Class<T> tClass) {
        // Builds a new OkHttpClient, with its own Cache on the same directory, on every call.
        return newApi(domain, tClass, newOkHttpBuilder().build());
    }

    public <T> T newApi(String domain, Class<T> tClass, OkHttpClient client) {
        return httpApi.newApi(domain, tClass, client);

    }

    class Decode<T> implements Func1<ResponseBody, T> {
        private Type type;

        public Decode(Type type) {
            new TypeToken<String>() {
            }.getType();
            this.type = type;

        }

        @Override
        public T call(ResponseBody responseBody) {
            // Captures the target type at construction so that one Decode instance serves a whole
            // stream.
            return decode(responseBody, type);
        }
    }

    private <T> T decode(ResponseBody body, Type type) throws ApiException {

        // body.string() reads and closes the body, so it is consumed exactly once. Type decides
        // the result: String gets the raw text. ApiResult.class gets only the envelope. A
        // parameterized ApiResult is parsed whole. Every other type is built from the data field.
        // Example: {"code":0,"data":{"id":1}} with Foo.class yields data text {"id":1}, which Gson
        // turns into a Foo.
        if (body == null) {
            return null;
        }
        String json = "";
        try {
            json = body.string();
            Gson gson = httpApi.newGson();
            if (type instanceof Class) {

                if (type.equals(String.class)) {
                    return (T) json;
                }

                if (type.equals(AuthModel.class)) {
                    T t = (T) gson.fromJson(parseApiResult(json).getData().toString(), type);
                    interceptLogin(t);
                    return t;

                }

                if (type.equals(ApiResult.class)) {
                    return (T) parseApiResult(json);
                }

                // decode reads the envelope's code but never tests it. If the JSON has no data
                // key, getData() is null and the resulting exception is reported through the catch
                // as an ApiException.
                return (T) gson.fromJson(parseApiResult(json).getData().toString(), type);

            } else if (type instanceof Type) {
                // Any Type that is not a Class is cast here. A cast failure is also caught below.
                Type rawType = ((ParameterizedType) type).getRawType();
                if (rawType.equals(ApiResult.class)) {
                    T t = (T) gson.fromJson(json, type);
                    interceptLogin(t);
                    return t;
                }

                T t = (T) gson.fromJson(parseApiResult(json).getData().toString(), type);
                interceptLogin(t);
                return t;
            }
            return null;


        } catch (Exception e) {
            // Every failure in the try, JSON or otherwise, becomes an ApiException. Its
            // displayMessage gets the raw body appended, which stays "" if reading the body itself
            // failed.
            ApiException apiException = ApiException.handleException(e);
            apiException.setDisplayMessage(apiException.getDisplayMessage() + ",body=" + json);
            throw apiException;
        }

    }

    private void interceptLogin(Object object) {
        if (object == null) {
            return;
        }
        // Only a bare AuthModel is stored. An ApiResult wrapper is not an AuthModel, so wrapped
        // results store nothing even when their data is one.
        if (object instanceof AuthModel) {
            AuthModel authModel = (AuthModel) object;
            TokenManager.getInstance().setAuthModel(authModel);
        }
    }

    private ApiResult parseApiResult(String json) throws JSONException {
        // Empty or null text returns null, not an empty result.
        if (TextUtils.isEmpty(json)){
            return null;
        }
        JSONObject responseObj = new JSONObject(json);

        ApiResult apiResult = new ApiResult();

        if (responseObj.has("code")) {
            // Each key is optional. getInt throws JSONException for a non-numeric code, and
            // getString turns a nested object in data into its JSON text.
            apiResult.setCode(responseObj.getInt("code"));
        }
        if (responseObj.has("data")) {
            apiResult.setData(responseObj.getString("data"));
        }
        if (responseObj.has("msg")) {
            apiResult.setMsg( responseObj.getString("msg"));
        }

        return apiResult;
    }

    public void setHeader(Interceptor headerInterceptor) {
        if (httpApi != null) {
            // httpApi is set when the field is declared, so the null check passes for every
            // constructed instance.
            httpApi.setHeader(headerInterceptor);
        }
    }
    /**
     * 添加用户自定义拦截器
     */
    public void setUserInterceptor(Interceptor userInterceptor) {
        if (httpApi != null) {
            httpApi.setUserInterceptor(userInterceptor);
        }
    }


}
