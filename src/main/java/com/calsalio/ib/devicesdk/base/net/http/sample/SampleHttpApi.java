/*
 * Sends HTTP requests through Retrofit and OkHttp, either blocking and returning the raw Response,
 * or as RxJava Observables that decode the body into a type the caller gives. Every call goes
 * through newApi, which builds a new OkHttpClient with the configured timeouts and interceptors
 * and a new Retrofit for the given base URL, then creates the HttpService proxy. Multipart uploads
 * build their parts with addFiles before the call. No converter factory is registered, so bodies
 * arrive as ResponseBody, and transformer with Decode turns them into a String, an ApiResult or a
 * Gson-parsed object.
 */
package com.calsalio.ib.devicesdk.base.net.http.sample;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.ib.devicesdk.base.net.base.helper.RxSchedulers;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;
import com.calsalio.ib.devicesdk.base.net.http.BaseHttp;
import com.calsalio.ib.devicesdk.base.net.http.HttpService;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SampleHttpApi extends BaseHttp {

    /**
     * Holds the Retrofit built by the latest newApi call; each call replaces it.
     */
    protected Retrofit retrofit;

    public SampleHttpApi() {
        this(BaseHttp.READ_TIMEOUT, BaseHttp.WRITE_TIMEOUT, BaseHttp.CONNECT_TIMEOUT);
    }

    public SampleHttpApi(long readTimeout, long writeTimeout, long connectTimeout) {
        super(readTimeout, writeTimeout, connectTimeout);
    }

    public List<MultipartBody.Part> addFiles(String name, File file) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody fileBody = RequestBody.create(MediaType.parse("text/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData(name, file.getName(), fileBody);
        parts.add(part);
        return parts;
    }

    /**
     * Adds the same file part first, then one plain form field per map entry; keys and values go
     * through toString, so neither may be null. A null or empty map adds nothing.
     */
    public List<MultipartBody.Part> addFiles(String name, File file, Map params) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody fileBody = RequestBody.create(MediaType.parse("text/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData(name, file.getName(), fileBody);
        parts.add(part);
        if (params != null && params.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                parts.add(MultipartBody.Part.createFormData(entry.getKey().toString(), entry.getValue().toString()));
            }
        }
        return parts;
    }

    /**
     * Uses the fixed field name avatar for the file. execute() blocks the calling thread and
     * throws IOException on transport failure, while HTTP error statuses come back inside the
     * Response.
     */
    public Response<ResponseBody> uploadFile(String baseUrl, String uploadPath, File file) throws IOException {
        List<MultipartBody.Part> parts = addFiles("avatar", file);
        return newApi(baseUrl).uploadFilesWithParts(uploadPath, parts).execute();
    }

    public Response<ResponseBody> uploadFile(String baseUrl, String uploadPath, String fileKey, File file) throws IOException {
        List<MultipartBody.Part> parts = addFiles(fileKey, file);
        return newApi(baseUrl).uploadFilesWithParts(uploadPath, parts).execute();
    }

    /**
     * Nothing is sent until the Observable is subscribed, and the result stays a raw ResponseBody
     * that is not decoded.
     */
    public Observable<ResponseBody> uploadFileAsync(String baseUrl, String uploadPath, String fileKey, File file) {
        List<MultipartBody.Part> parts = addFiles(fileKey, file);
        return newApi(baseUrl).uploadFilesWithPartsAsync(uploadPath, parts)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBody> uploadFileAndParamsAsync(String baseUrl, String uploadPath, String fileKey, File file, Map params) {
        List<MultipartBody.Part> parts = addFiles(fileKey, file, params);
        return newApi(baseUrl).uploadFilesWithPartsAsync(uploadPath, parts)
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> uploadFileAndParams(String baseUrl, String uploadPath, String fileKey, File file, Map params) throws IOException {
        List<MultipartBody.Part> parts = addFiles(fileKey, file, params);
        return newApi(baseUrl).uploadFilesWithParts(uploadPath, parts).execute();
    }

    public Observable<ResponseBody> doPostFileAsync(String baseUrl, String path, List<MultipartBody.Part> parts) {
        return newApi(baseUrl).uploadFilesWithPartsAsync(path, parts)
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> doPostFile(String baseUrl, String uploadPath, List<MultipartBody.Part> parts) throws IOException {
        return newApi(baseUrl).uploadFilesWithParts(uploadPath, parts).execute();
    }

    public Response<ResponseBody> doPostSync(String baseUrl, String path, Map params) throws IOException {
        return newApi(baseUrl).doPostSync(path, params).execute();
    }

    /**
     * Takes a full URL: the Retrofit base comes from getHost, while the url itself is passed to
     * the service method.
     */
    public Response<ResponseBody> doPostUrlSync(String url, Map params) throws IOException {
        return newApi(getHost(url)).doPostUrlSync(url, params).execute();
    }

    public Response<ResponseBody> doPostJsonSync(String baseUrl, String path, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);
        return newApi(baseUrl).doPostJsonSync(path, body).execute();
    }

    public Response<ResponseBody> doGetUrlSync(String url) throws IOException {
        return newApi(getHost(url)).doGetUrlSync(url).execute();
    }

    /**
     * Returns the Call without running it, so the caller chooses execute or enqueue and can cancel
     * it.
     */
    public  Call<ResponseBody> doGetUrlCall(String url){
       return newApi(getHost(url)).doGetUrlSync(url);
    }

    public Response<ResponseBody> doGetSync(String baseUrl, String path, Map params) throws IOException {
        return newApi(baseUrl).doGetSync(path, params).execute();
    }

    /**
     * The JSON text is sent exactly as given; the response is decoded into type by transformer
     * before the io_main composition is applied.
     */
    public <T> Observable<T> postJson(String baseUrl, String path, String json, Type type) {
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json);

        return newApi(baseUrl).doPostJson(path, body)
                .compose(this.<T>transformer(type))
                .compose(RxSchedulers.<T>io_main());

    }

    public <T> Observable<T> post(String baseUrl, String path, Map params, Type type) {
        return newApi(baseUrl).doPost(path, params)
                .compose(this.<T>transformer(type))
                .compose(RxSchedulers.<T>io_main());
    }

    public <T> Observable<T> postUrl(String url, Map params, Type type) {
        return newApi(getHost(url)).doPostUrl(url, params)
                .compose(this.<T>transformer(type))
                .compose(RxSchedulers.<T>io_main());
    }

    public <T> Observable<T> get(String baseUrl, String path, Map params, Type type) {
        return newApi(baseUrl).doGet(path, params)
                .compose(this.<T>transformer(type))
                .compose(RxSchedulers.<T>io_main());

    }

    public <T> Observable<T> getUrl(String url, Type type) {
        return newApi(getHost(url)).doGetUrl(url)
                .compose(this.<T>transformer(type))
                .compose(RxSchedulers.<T>io_main());

    }

    /**
     * Timeouts are in milliseconds. header is added before userInterceptor, so OkHttp runs it
     * first, and either one is skipped when null.
     */
    @Override
    public OkHttpClient.Builder newOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS);
        if (null != header) {
            builder.addInterceptor(header);
        }
        if (null != userInterceptor) {
            builder.addInterceptor(userInterceptor);
        }
        return builder;
    }


    /**
     * 添加RxJava的callAdapterFactory
     */
    @Override
    public Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient client) {
        // Only the RxJava call adapter is registered and no converter, so service methods rely on
        // Retrofit's built-in ResponseBody handling, and decoding is left to decode().
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(client);
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder;
    }

    /**
     * A fresh OkHttpClient and Retrofit are built for every request, so interceptor or timeout
     * changes take effect on the next call.
     */
    protected HttpService newApi(String baseUrl) {
        return newApi(baseUrl, HttpService.class, newOkHttpBuilder().build());
    }

    @Override
    public <T> T newApi(String baseUrl, Class<T> serviceClass) {
        return newApi(baseUrl, serviceClass, newOkHttpBuilder().build());
    }

    @Override
    public <T> T newApi(String baseUrl, Class<T> serviceClass, OkHttpClient okHttpClient) {
        // Overwrites the shared retrofit field, so after concurrent calls it points at whichever
        // instance was built last.
        retrofit = newRetrofitBuilder(baseUrl, okHttpClient).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Maps each ResponseBody through Decode for the given type; callers compose
     * RxSchedulers.io_main() after it.
     */
    public <T> Observable.Transformer<ResponseBody, T> transformer(final Type type) {
        return new Observable.Transformer<ResponseBody, T>() {
            @Override
            public Observable<T> call(Observable<ResponseBody> httpResultObservable) {
                httpResultObservable.subscribeOn(Schedulers.io());
                httpResultObservable.observeOn(AndroidSchedulers.mainThread());
                return httpResultObservable.map(new Decode<T>(type));
            }
        };
    }

    class Decode<T> implements Func1<ResponseBody, T> {
        private Type type;

        public Decode(Type type) {
            Type string = new TypeToken<String>() {
            }.getType();
            this.type = type;
        }

        /**
         * 返回解析后的数据
         */
        @Override
        public T call(ResponseBody responseBody) {
            return decode(responseBody, type);
        }
    }

    /**
     * 通用解析处理
     */
    private <T> T decode(ResponseBody response, Type type) {
        // A null body yields null instead of an error.
        if (null == response) {
            return null;
        }
        String json = null;
        try {
            // string() reads and consumes the whole body, so each body can be decoded only once.
            json = response.string();
            Gson gson = newGson();
            // Plain classes: String returns the raw text, ApiResult uses the hand-written parser,
            // and every other class goes to Gson.
            if (type instanceof Class) {
                if (type.equals(String.class)) {
                    return (T) json;
                } else if (type.equals(ApiResult.class)) {
                    return (T) parseApiResult(json);
                } else {
                    return gson.fromJson(json, type);
                }
            } else if (type instanceof Type) {
                // Any non-Class type reaches this branch and is cast to ParameterizedType; both
                // branches parse with Gson, for example a TypeToken for List<String> is parsed as
                // a whole.
                ParameterizedType parameterizedType = (ParameterizedType) type;
                if (parameterizedType.getRawType().equals(ApiResult.class)) {
                    return gson.fromJson(json, type);
                } else {
                    return gson.fromJson(json, type); // other type
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Read and JSON failures are converted by ApiException.handleException and thrown, so
            // inside the Observable map they reach onError.
            throw ApiException.handleException(e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw ApiException.handleException(e);
        }
        return null;
    }

    /**
     * Empty or null text gives null. code, data and msg are each set only when present; code must
     * convert to an int or a JSONException is thrown, and data is stored as text even when it is a
     * nested object.
     */
    private ApiResult parseApiResult(String json) throws JSONException {
        if (TextUtils.isEmpty(json))
            return null;

        JSONObject jsonObject = new JSONObject(json);
        ApiResult result = new ApiResult();
        if (jsonObject.has("code")) {
            result.setCode(jsonObject.getInt("code"));
        }
        if (jsonObject.has("data")) {
            result.setData(jsonObject.getString("data"));
        }
        if (jsonObject.has("msg")) {
            result.setMsg(jsonObject.getString("msg"));
        }
        return result;
    }

    /**
     * Only constructs an instance with the default timeouts and sends nothing.
     */
    public void test() {

        SampleHttpApi api = new SampleHttpApi();


    }


}
