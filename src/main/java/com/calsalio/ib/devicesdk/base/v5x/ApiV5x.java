/*
 * Wraps the device cloud's HTTP endpoints for the app. The nested Builder gathers a base URL, a
 * log level and extra OkHttp interceptors, and its build() hands them to RetrofitBuilder, which
 * creates the one ApiV5xService that every call uses. Each public call starts from a fresh map
 * from getCommonParam, adds its own query values and returns an Observable that does its network
 * work on an io thread and delivers on the main thread; nothing is sent until it is subscribed.
 * Every outgoing request passes the caller's interceptors, then signInterceptor, which sorts the
 * query and appends an MD5 "sign", then the logging interceptor. bindWithTimeout instead polls the
 * bind endpoint and reports through callbacks.
 */
package com.calsalio.ib.devicesdk.base.v5x;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.util.Consumer;

import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.OkHttpManager;
import com.calsalio.ib.devicesdk.base.tools.Logc;
import com.calsalio.ib.devicesdk.base.v5x.response.BaseRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.BindRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.GetBindRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.GetDataRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.GetDeviceInfoRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.GetPhysicalModelRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.SetConfigRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.UnbindRsp;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiV5x {
    private static final String TAG = ApiV5x.class.getSimpleName();
    /**
     * Used by RetrofitBuilder when no base URL is set; Retrofit requires a base URL ending in "/",
     * as this one does, so relative paths like "device/bind" resolve under ".../api/".
     */
    public static final String DEFAULT_BASE_URL = "https://api.devicecloud.example/v5x/app/api/";
    public static final String ITEST_BASE_URL = "https://itest.devicecloud.example/v5x/app/api/";

    /**
     * Sentinel for the int parameters of getBind: an argument equal to it is left out of the
     * query, so a real value of -1 cannot be sent.
     */
    public static final int INVALID_NUM = -1;

    /**
     * Set by setupService during Builder.build(); the constructor is private and leaves it null,
     * so usable instances only come from the Builder.
     */
    private ApiV5xService service;

    private ApiV5x() {
    }

    /**
     * Each build() call creates a new ApiV5x with its own Retrofit and OkHttp client; unset fields
     * mean the default base URL, no HTTP logging and no extra interceptors.
     */
    public static class Builder {
        private String baseUrl;
        private HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.NONE;
        private List<Interceptor> interceptorList;


        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setLoggingLevel(HttpLoggingInterceptor.Level loggingLevel) {
            this.loggingLevel = loggingLevel;
            return this;
        }

        /**
         * Interceptors keep the order they were added in and are later installed ahead of the
         * signing interceptor; the same instance added twice ends up installed once, because
         * RetrofitBuilder.addInterceptor skips ones it already holds.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            if (this.interceptorList == null) {
                this.interceptorList = new ArrayList<>();
            }
            this.interceptorList.add(interceptor);
            return this;
        }

        public ApiV5x build() {
            ApiV5x api = new ApiV5x();
            api.setupService(baseUrl, loggingLevel, interceptorList);
            return api;
        }
    }

    /**
     * Copies the Builder's settings into a RetrofitBuilder and lets Retrofit generate the
     * ApiV5xService implementation; a null base URL falls back to DEFAULT_BASE_URL inside
     * RetrofitBuilder.build(String).
     */
    private void setupService(String baseUrl, HttpLoggingInterceptor.Level loggingLevel, List<Interceptor> interceptorList) {
        RetrofitBuilder retrofitBuilder = new RetrofitBuilder();
        if (interceptorList != null && interceptorList.size() > 0) {
            for (Interceptor interceptor : interceptorList) {
                retrofitBuilder.addInterceptor(interceptor);
            }
        }
        service = retrofitBuilder.setLoggingLevel(loggingLevel)
                .build(baseUrl)
                .create(ApiV5xService.class);

    }

    /**
     * Get Binding Device List
     */
    public Observable<GetBindRsp> getBind() {
        // All three values equal INVALID_NUM, so the query holds only the common parameters.
        return getBind(INVALID_NUM, INVALID_NUM, INVALID_NUM);
    }

    /**
     * Get Binding Device List. Parameters equal to INVALID_NUM are not sent.
     *
     * @param roomId   The room ID
     * @param pageRows Rows per page
     * @param pageIdx  The page index
     */
    public Observable<GetBindRsp> getBind(int roomId, int pageRows, int pageIdx) {
        // Example: getBind(5, 20, INVALID_NUM) adds roomId "5" and pageRows "20" but no page
        // value; the query name is pageIndex while the argument is pageIdx.
        Map<String, Object> param = getCommonParam();
        addParamIfValid(param, "roomId", roomId, INVALID_NUM);
        addParamIfValid(param, "pageRows", pageRows, INVALID_NUM);
        addParamIfValid(param, "pageIndex", pageIdx, INVALID_NUM);

        return service.getBind(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Get Device Information
     *
     * @param deviceId The device ID
     */
    public Observable<GetDeviceInfoRsp> getDeviceInfo(String deviceId) {
        Map<String, Object> param = getCommonParam();
        // A null deviceId becomes a null map value, which Retrofit rejects when it builds the
        // request from the @QueryMap, so the Observable errors instead of sending.
        param.put("deviceId", deviceId);

        return service.getDeviceInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Call API to bind the device.
     *
     * @param productId    The product ID
     * @param physicalAddr Optional. The physical address.
     * @param devId        Optional. The device ID.
     */
    public Observable<BindRsp> bind(int productId, String physicalAddr, String devId) {
        // The int product ID is sent as its decimal string, the same form the String overload puts
        // in the query.
        return bind(String.valueOf(productId), physicalAddr, devId);
    }

    /**
     * Call API to bind device.
     *
     * @param productId    The product ID
     * @param physicalAddr Optional. The physical address.
     * @param devId        Optional. The device ID.
     */
    public Observable<BindRsp> bind(String productId, String physicalAddr, String devId) {
        Map<String, Object> param = getCommonParam();
        param.put("productId", productId);
        // Optional values are added only when non-null, so a missing address or device ID never
        // reaches the query map as null.
        addParamIfNotNull(param, "physicalAddr", physicalAddr);
        addParamIfNotNull(param, "devId", devId);
        return service.bind(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Call API for binding device, sending bindId as a header.
     *
     * @param productId    The product ID
     * @param physicalAddr Required. The physical address.
     * @param bindId       The ID sent in the "bindId" header.
     */
    public Observable<BindRsp> bindWithBindId(String productId, String physicalAddr, String bindId) {
        // Unlike bind, physicalAddr is put even when null; bindId travels as the bindId HTTP
        // header, not in the query, so it is not part of the signed string.
        Map<String, Object> param = getCommonParam();
        param.put("productId", productId);
        param.put("physicalAddr", physicalAddr);
        return service.bind(param, bindId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Call API to bind device with time out. Retries every second with the same bindId
     * until a device ID is returned or the time is up.
     *
     * @param productId    The product ID
     * @param physicalAddr Required. The physical address.
     * @param waitSeconds  time out in seconds
     */
    public void bindWithTimeout(String productId, String physicalAddr, int waitSeconds, Consumer<BindRsp> callback, Consumer<Throwable> errorCallback) {
        // The bind ID is the wall-clock time in milliseconds, made once here and reused on every
        // retry so each try sends the same header; the deadline uses uptimeMillis instead, which
        // wall-clock changes do not move.
        String bindId = String.valueOf(System.currentTimeMillis());
        long startMillis = SystemClock.uptimeMillis();

        // All retries share this map, so its timestamp stays at this first call's value; the sign
        // is still recomputed per request by signInterceptor.
        Map<String, Object> param = getCommonParam();
        param.put("productId", productId);
        param.put("physicalAddr", physicalAddr);

        // Returns at once; the outcome arrives later through callback or errorCallback, and the
        // caller gets no handle to stop the polling.
        bindWithTimeout(param, bindId, startMillis, waitSeconds, callback, errorCallback);
    }

    /**
     * The call runs on an io thread and no observeOn is applied, so results and callbacks arrive
     * on that thread. Each retry is posted to the main looper 1 s later.
     */
    private void bindWithTimeout(Map<String, Object> param, String bindId, long startMillis, int waitSeconds, Consumer<BindRsp> callback, Consumer<Throwable> errorCallback) {
        // Success needs code 0 and a non-null data.deviceId; any other response, like any error
        // below, leads to the same retry-or-timeout check.
        service.bind(param, bindId).subscribeOn(Schedulers.io()).subscribe(rsp -> {
            if (rsp != null && rsp.code == 0 && rsp.data != null && rsp.data.deviceId != null) {
                if (callback != null) {
                    callback.accept(rsp);
                }
                return;
            }

            long endMillis = SystemClock.uptimeMillis();
            // Retries while elapsed time minus one second is below the limit. Example with
            // waitSeconds 10: a reply 9,500 ms after start gives 8,500 < 10,000 and schedules
            // another try; one at 11,200 ms gives 10,200, which is not below 10,000, so "Time out"
            // is reported.
            if (endMillis - startMillis - 1000 < waitSeconds * 1000L) {
                // The Handler is bound to the main looper, so each retry is started from the main
                // thread, while the handling of each response runs on the io thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    bindWithTimeout(param, bindId, startMillis, waitSeconds, callback, errorCallback);
                }, 1000);
                return;
            }

            if (errorCallback != null) {
                errorCallback.accept(new Throwable("Time out"));
            }
        }, e -> {
            // Network and parse errors follow the same deadline rule as unsuccessful responses; e
            // is not passed on, so errorCallback receives only the "Time out" Throwable.
            long endMillis = SystemClock.uptimeMillis();
            if (endMillis - startMillis - 1000 < waitSeconds * 1000L) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Logc.d("Retrying bind");
                    bindWithTimeout(param, bindId, startMillis, waitSeconds, callback, errorCallback);
                }, 1000);
                return;
            }

            if (errorCallback != null) {
                errorCallback.accept(new Throwable("Time out"));
            }
        });
    }

    /**
     * Unbind the device
     *
     * @param deviceId The device ID
     */
    public Observable<UnbindRsp> unbind(String deviceId) {
        Map<String, Object> param = getCommonParam();
        param.put("deviceId", deviceId);

        return service.unbind(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Set the device configurations.
     *
     * @param deviceId The device ID
     * @param json     The json struct of the configuration
     */
    public Observable<SetConfigRsp> setConfig(String deviceId, String json) {
        // The configuration is one json query value, so it travels in the URL and becomes part of
        // the sorted, signed query string.
        Map<String, Object> param = getCommonParam();
        param.put("deviceId", deviceId);
        param.put("json", json);

        return service.setConfig(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Get the device data from server
     *
     * @param deviceId The device ID
     */
    public Observable<GetDataRsp> getData(String deviceId) {
        Map<String, Object> param = getCommonParam();
        param.put("deviceId", deviceId);

        return service.getData(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Get the Physical Model of the Product.
     *
     * @param productId the Product ID
     */
    public Observable<GetPhysicalModelRsp> getPhysicalModel(int productId) {
        return getPhysicalModel(String.valueOf(productId));
    }

    /**
     * Get the Physical Model of the Product.
     *
     * @param productId the Product ID
     */
    public Observable<GetPhysicalModelRsp> getPhysicalModel(String productId) {
        Map<String, Object> param = getCommonParam();
        param.put("productId", productId);

        return service.getPhysicalModel(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Upload log file to Server
     *
     * @param fileType    The type of the file
     * @param absFilePath The absolute path of the file
     */

    public Observable<BaseRsp<?>> uploadAppLogFile(UploadFileType fileType, String absFilePath) {
        // fileType.code goes in as an Integer and Retrofit turns it into a string for the query; a
        // null fileType throws NullPointerException here, before any request exists.
        Map<String, Object> param = getCommonParam();
        param.put("fileType", fileType.code);

        // Only the file name, not its path, becomes the part's filename; the part is named "file"
        // and its content type comes from requestBodyFromFileType.
        File file = new File(absFilePath);
        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("file", file.getName(), requestBodyFromFileType(fileType, file));

        return service.uploadAppLogFile(param, filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Each constant carries the numeric code sent as the fileType query value; for example
     * CRASH_LOG sends 3.
     */
    public enum UploadFileType {
        BLE_DATA(1),
        PICTURE(2),
        CRASH_LOG(3),
        BUSINESS_LOG(4),
        ROOM_QR_CODE(5);

        public final int code;

        UploadFileType(int code) {
            this.code = code;
        }
    }

    private static RequestBody requestBodyFromFileType(UploadFileType fileType, File file) {
        switch (fileType) {
            case PICTURE:
            case ROOM_QR_CODE:
                return RequestBody.create(MediaType.parse("image/*"), file);
            case BLE_DATA:
            case CRASH_LOG:
            case BUSINESS_LOG:
            default:
                return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), file);
        }
    }

    /**
     * Kept values are stored as decimal strings, matching the string values used in the rest of
     * the query.
     */
    private void addParamIfValid(Map<String, Object> params, String key, int value, int invalid) {
        if (value == invalid) {
            return;
        }
        params.put(key, String.valueOf(value));
    }

    private void addParamIfNotNull(Map<String, Object> params, String key, String value) {
        if (value == null) {
            return;
        }
        params.put(key, value);
    }


    /**
     * Every request carries these four values; with no auth model the token is sent as an empty
     * value rather than left out, and the timestamp is fixed when the map is made.
     */
    private Map<String, Object> getCommonParam() {
        Map<String, Object> params = new HashMap<>();
        String accessToken = (TokenManager.getInstance().getAuthModel() == null) ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
        params.put("accessToken", accessToken);
        params.put("appId", AppConstant.APPID);
        params.put("appType", String.valueOf(Constants.AppType.ANDROID));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * The signed text is the method, the URL with its query, then "&" and the secret: for method
     * POST and url U it hashes "POST" + U + "&" + secret.
     */
    public static String sign(String method, String url, String secret) {
        return md5String(method + url + "&" + secret);
    }

    /**
     * Returns 32 lowercase hex digits, two per digest byte, or null if the platform has no MD5
     * digest.
     */
    public static String md5String(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(str.getBytes());
            StringBuilder sBuilder = new StringBuilder();
            for (byte aB : b) {
                // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a leading
                // zero: byte 0x0A gives "10a" then "0a"; byte -1 is masked to 0xFF, giving "1ff"
                // then "ff".
                sBuilder.append(Integer.toHexString((aB & 0xFF) | 0x100).substring(1, 3));
            }
            return sBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Assembles the Retrofit instance; its interceptor list persists across builds, so each build
     * installs every interceptor added so far.
     */
    private class RetrofitBuilder {
        HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.NONE;
        List<Interceptor> interceptorList = new ArrayList<Interceptor>();

        public RetrofitBuilder setLoggingLevel(HttpLoggingInterceptor.Level loggingLevel) {
            this.loggingLevel = loggingLevel;
            return this;
        }

        public RetrofitBuilder addInterceptor(Interceptor interceptor) {
            // Duplicates are found with equals, so the same interceptor passed twice is installed
            // once.
            if (!interceptorList.contains(interceptor)) {
                interceptorList.add(interceptor);
            }
            return this;
        }

        // Sorts the query parameters and appends an MD5 "sign" parameter
        private final Interceptor signInterceptor = chain -> {
            // The signed string is made from the sorted URL's decoded parts, with path and query
            // joined directly and the port present only when the URI carries one; sign is appended
            // after hashing, so it is not part of its own input.
            Request request = chain.request();
            HttpUrl.Builder sortedUrlBuilder = HttpUtils.sortParamsBuilder(request.url());
            HttpUrl sortHttpUrl = sortedUrlBuilder.build();
            URI sortUri = sortHttpUrl.uri();
            String stringUrl = sortUri.getScheme() + "://" + sortUri.getHost() + (sortUri.getPort() != -1 ? (":" + sortUri.getPort()) : "") + sortUri.getPath() + sortUri.getQuery();
            String sign = ApiV5x.sign(request.method(), stringUrl, AppConstant.APP_SECRET);
            sortHttpUrl = sortedUrlBuilder.addQueryParameter("sign", sign)
                    .build();
            // Method, headers and body stay as they were; only the URL is replaced by the sorted
            // one with sign appended.
            request = request.newBuilder().url(sortHttpUrl).build();

            return chain.proceed(request);
        };

        private final Interceptor responseInterceptor = chain -> {
            String responseStr = null;
            Request request = chain.request();
            Response response = chain.proceed(request);
            if (response.body() != null && response.body().contentLength() > 0) {
                String contentEncoding = response.headers().get("Content-Encoding");
                if (contentEncoding == null || contentEncoding.equalsIgnoreCase("identity") || contentEncoding.equalsIgnoreCase("gzip")) {
                    BufferedSource source = response.body().source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.getBuffer();
                    Long gzippedLength = null;
                    if ("gzip".equalsIgnoreCase(contentEncoding)) {
                        gzippedLength = buffer.size();
                        try (GzipSource gzippedResponseBody = new GzipSource(buffer.clone())) {
                            buffer = new Buffer();
                            buffer.writeAll(gzippedResponseBody);
                        }
                    }
                    Charset charset = StandardCharsets.UTF_8;
                    MediaType contentType = response.body().contentType();
                    if (contentType != null) {
                        charset = contentType.charset(StandardCharsets.UTF_8);
                    }
                    if (charset == null) {
                        charset = StandardCharsets.UTF_8;
                    }
                    responseStr = buffer.clone().readString(charset);
                }
            }
            Logc.d(request.toString() + ", " + response.toString() + ", Response body{" + responseStr + "}");
            return response;
        };

        public Retrofit build() {
            return build(DEFAULT_BASE_URL);
        }

        /**
         * Interceptors are installed in list order, then signInterceptor, then logging, so logged
         * requests show the URL with sign already appended.
         */
        public Retrofit build(String baseUrl) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl == null ? DEFAULT_BASE_URL : baseUrl);
            OkHttpClient.Builder okHttpClientBuilder = OkHttpManager.newClient();
            for (Interceptor interceptor : interceptorList) {
                okHttpClientBuilder.addInterceptor(interceptor);
            }
            // As an application interceptor it runs once per call, after the caller's ones, so the
            // sign matches the URL the caller's request ends up with.
            okHttpClientBuilder.addInterceptor(signInterceptor);
            // A new logging interceptor per build; at Level.NONE it logs nothing.
            okHttpClientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(loggingLevel));
            return builder.client(okHttpClientBuilder.build()).build();
        }
    }
}
