/*
 * Builds Retrofit service proxies for HttpService and sends form, JSON, query and multipart
 * requests. Each request either blocks through Call.execute or returns an Observable with the
 * RxSchedulers.io_main transformer applied. Every request method calls newApi. newApi builds a
 * fresh OkHttpClient from newOkHttpBuilder and appends the static interceptor shared by all
 * instances. It then wraps the client in a Retrofit whose Gson converter also reads date strings
 * into long fields. The constructor's timeouts are applied in milliseconds.
 */
package com.calsalio.ib.devicesdk.base.net.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.calsalio.ib.devicesdk.base.net.base.helper.RxSchedulers;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * HttpApi
 */

// Document 网络访问
public class HttpApi extends BaseHttp
{

    /**
     * Shared by every HttpApi instance. newApi appends it after the builder's own interceptors, so
     * changing it affects only services created afterwards.
     */
    private static Interceptor interceptor;

    /**
     * Overwritten by each newApi call, so it holds only the Retrofit of the most recently built
     * service.
     */
    protected Retrofit retrofit;

    public HttpApi()
    {
        this(READ_TIMEOUT, WRITE_TIMEOUT, CONNECT_TIMEOUT);
    }

    /**
     * newOkHttpBuilder passes all three values to OkHttp as milliseconds.
     */
    public HttpApi(long readTimeout, long writeTimeout, long connectTimeout)
    {
        super(readTimeout, writeTimeout, connectTimeout);
    }

    // Document 上传文件
    public List<MultipartBody.Part> addFiles(String paramName, File file)
    {

        List<MultipartBody.Part> list = new ArrayList<>();

        RequestBody fileBody = RequestBody.create(MediaType.parse("text/*"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData(paramName, file.getName(), fileBody);
        list.add(body);
        return list;
    }

    public List<MultipartBody.Part> addFiles(String paramName, File file, Map params)
    {

        List<MultipartBody.Part> list = new ArrayList<>();

        RequestBody fileBody = RequestBody.create(MediaType.parse("text/*"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData(paramName, file.getName(), fileBody);
        list.add(body);

        // With a null or empty map, only the file part is sent. Otherwise each entry becomes a
        // plain form part after the file. Keys and values go through toString, so a null key or
        // value throws NullPointerException here.
        if (params != null && params.size() > 0)
        {
            Set<Map.Entry<String, String>> entries = params.entrySet();

            for (Map.Entry entry : entries)
            {
                body = MultipartBody.Part.createFormData(entry.getKey().toString(), entry.getValue().toString());
                list.add(body);
            }
        }

        return list;
    }

    public Response<ResponseBody> uploadFile(String url, String path, File file) throws IOException
    {
        // The part name is fixed to "avatar"; the four-argument overload lets the caller choose
        // it.
        List<MultipartBody.Part> parts = addFiles("avatar", file);
        // Retrofit requires a base URL ending in "/", so one is appended when missing. The same
        // step recurs in every method that takes a url and a path.
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        Call<ResponseBody> call = api.uploadFilesWithParts(path, parts);
        // execute blocks the calling thread and throws IOException on transport failure. A non-2xx
        // status still comes back as a Response rather than an exception.
        return call.execute();
    }

    public Response<ResponseBody> uploadFile(String url, String path, String paramName, File file) throws IOException
    {
        List<MultipartBody.Part> parts = addFiles(paramName, file);
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        Call<ResponseBody> call = api.uploadFilesWithParts(path, parts);
        return call.execute();
    }

    /**
     * The Observable is cold: the upload starts only on subscription, on the threads chosen by
     * RxSchedulers.io_main.
     */
    public Observable<ResponseBody> uploadFileAsync(String url, String path, String paramName, File file)
    {
        List<MultipartBody.Part> parts = addFiles(paramName, file);
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        return api.uploadFilesWithPartsAsync(path, parts).compose(RxSchedulers.<ResponseBody>io_main());
    }

    /**
     * Same as uploadFileAsync, but the extra params follow the file as form parts.
     */
    public Observable<ResponseBody> uploadFileAndParamsAsync(String url, String path, String paramName, File file, Map params)
    {
        List<MultipartBody.Part> parts = addFiles(paramName, file, params);
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        return api.uploadFilesWithPartsAsync(path, parts).compose(RxSchedulers.<ResponseBody>io_main());
    }

    public Response<ResponseBody> uploadFileAndParams(String url, String path, String paramName, File file, Map params) throws IOException
    {
        List<MultipartBody.Part> parts = addFiles(paramName, file, params);
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        Call<ResponseBody> call = api.uploadFilesWithParts(path, parts);
        return call.execute();
    }

    /**
     * For callers that build their own part list, for example several files joined from addFiles
     * results.
     */
    public Observable<ResponseBody> doPostFileAsync(String url, String path, List<MultipartBody.Part> parts)
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }
        HttpService api = newApi(url);
        return api.uploadFilesWithPartsAsync(path, parts).compose(RxSchedulers.<ResponseBody>io_main());
    }

    public Response<ResponseBody> doPostFile(String url, String path, List<MultipartBody.Part> parts) throws IOException
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        Call<ResponseBody> call = api.uploadFilesWithParts(path, parts);
        return call.execute();
    }

    /**
     * params go out as a URL-encoded form body, because HttpService declares them as a FieldMap.
     */
    public Response<ResponseBody> doPostSync(String url, String path, Map params) throws IOException
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        Call<ResponseBody> call = api.doPostSync(path, params);
        return call.execute();
    }

    // Document 不使用rxjava,同步访问
    public Response<ResponseBody> doPostUrlSync(String urlPath, Map params) throws IOException
    {
        // The full urlPath is passed as a Retrofit Url, which takes the place of the getHost base;
        // the base only has to pass Retrofit's builder.
        HttpService api = newApi(getHost(urlPath));
        Call<ResponseBody> call = api.doPostUrlSync(urlPath, params);
        return call.execute();
    }

    public Response<ResponseBody> doPostJsonSync(String url, String path, String jsonBody)
            throws IOException
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        // The JSON string is sent exactly as given; Gson neither validates nor re-serializes it.
        Call<ResponseBody> call = api.doPostJsonSync(path, RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonBody));
        return call.execute();
    }

    public Response<ResponseBody> doGetUrlSync(String urlPath) throws IOException
    {
        HttpService api = newApi(getHost(urlPath));
        Call<ResponseBody> call = api.doGetUrlSync(urlPath);
        return call.execute();
    }

    public Call<ResponseBody> doGetUrlCall(String urlPath)
    {
        // Returns the call without running it, so the caller chooses execute or enqueue and can
        // cancel it.
        HttpService api = newApi(getHost(urlPath));
        return api.doGetUrlSync(urlPath);
    }

    public Response<ResponseBody> doGetSync(String url, String path, Map params) throws IOException
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        Call<ResponseBody> call = api.doGetSync(path, params);
        return call.execute();
    }

    // Document Post
    public Observable<ResponseBody> doPostJson(String url, String path, String jsonBody)
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        return api.doPostJson(path, RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonBody)).compose(RxSchedulers.<ResponseBody>io_main());
    }

    public Observable<ResponseBody> doPost(String url, String path, Map params)
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        return api.doPost(path, params).compose(RxSchedulers.<ResponseBody>io_main());
    }

    public Observable<ResponseBody> doPostQueryJson(String url, String path, Map queryParam, Map body)
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }
        HttpService api = newApi(url);
        return api.doPostQueryJson(path, queryParam, body).compose(RxSchedulers.<ResponseBody>io_main());
    }

    public Call<ResponseBody> streamPostQueryJson(String url, String path, Map queryParam, Map body) throws IOException
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }
        HttpService api = newApi(url);
        // Nothing is sent here despite the throws clause. The call is marked streaming, so the
        // caller executes it, reads the body as it arrives and must close it.
        return api.streamPostQueryJson(path, queryParam, body);
    }



    public Observable<ResponseBody> doPost(String url, String path, Map params, Map header)
    {
        // A null or empty header map falls back to the three-argument doPost, so the request is
        // the same apart from the HeaderMap.
        if (header != null && header.size() > 0)
        {
            if (!url.endsWith("/"))
            {
                url += "/";
            }
            HttpService api = newApi(url);
            return api.doPost(path, params, header).compose(RxSchedulers.<ResponseBody>io_main());
        }
        else
        {
            return doPost(url, path, params);
        }
    }

    public Observable<ResponseBody> doPostUrl(String urlPath, Map params)
    {
        HttpService api = newApi(getHost(urlPath));
        return api.doPostUrl(urlPath, params).compose(RxSchedulers.<ResponseBody>io_main());
    }

    // Document Get
    public Observable<ResponseBody> doGet(String url, String path, Map params)
    {
        if (!url.endsWith("/"))
        {
            url += "/";
        }

        HttpService api = newApi(url);
        return api.doGet(path, params).compose(RxSchedulers.<ResponseBody>io_main());
    }

    public Observable<ResponseBody> doGetUrl(String urlPath)
    {
        HttpService api = newApi(getHost(urlPath));
        return api.doGetUrl(urlPath).compose(RxSchedulers.<ResponseBody>io_main());
    }



    @Override
    public OkHttpClient.Builder newOkHttpBuilder() {
        // A new builder is made per call, so requests share no client or connection pool.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.readTimeout(readTimeOut,TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut,TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut,TimeUnit.MILLISECONDS);
        // Interceptors run in the order added: this logger first, then the BaseHttp header
        // interceptor, then userInterceptor. newApi adds the static interceptor last.
        okHttpBuilder.addInterceptor(new HeTLoggerInterceptor("uuok", true));

        if (header != null) {
            okHttpBuilder.addInterceptor(header);
        }

        if (userInterceptor != null) {
            okHttpBuilder.addInterceptor(userInterceptor);
        }
        return okHttpBuilder;
    }

    @Override
    public Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient client) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The trailing slash is ensured here as well, so a subclass calling this directly with any
        // base still passes Retrofit's check.
        retrofitBuilder.baseUrl(baseUrl.endsWith("/")?baseUrl:baseUrl+"/");//添加base
        retrofitBuilder.client(client);
        // Lets HttpService methods return rx.Observable; the methods returning Call need no
        // adapter.
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        Gson gson = HttpApi.createGsonSupportDateStringAsLong();
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        return retrofitBuilder;
    }

    protected HttpService newApi(String baseUrl)
    {
        // Each call yields a new client and Retrofit, so settings changed later are not seen by
        // services already created.
        return newApi(baseUrl, HttpService.class, newOkHttpBuilder().build());
    }

    @Override
    public <T> T newApi(String baseUrl, Class<T> cls)
    {
        return newApi(baseUrl, cls, newOkHttpBuilder().build());
    }

    @Override
    public <T> T newApi(String baseUrl, Class<T> cls, OkHttpClient client)
    {


        if (interceptor != null)
        {
            // newBuilder copies the client's settings, so the caller's client stays unchanged and
            // only the copy gets the static interceptor.
            client = client.newBuilder().addInterceptor(interceptor).build();
        }

        if (!baseUrl.endsWith("/"))
        {
            baseUrl += "/";
        }
        retrofit = newRetrofitBuilder(baseUrl,client).build();
        return retrofit.create(cls);
    }

    public static Interceptor getInterceptor()
    {
        return interceptor;
    }

    public static void setInterceptor(Interceptor interceptor)
    {
        HttpApi.interceptor = interceptor;
    }

    public static void registerTypeAdapterToSupportDateStringAsLong(GsonBuilder builder)
    {
        // Registered for the primitive long type only, so Long fields keep Gson's default
        // handling. A number or numeric string is read directly; anything else is tried as a date
        // string.
        builder.registerTypeAdapter(long.class,new JsonDeserializer<Long>() {
            @Override
            public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try
                {
                    return json.getAsLong();
                }
                catch (Exception e)
                {
                    // Fall back to parsing a date string into a timestamp
                    try
                    {
                        // getTimestamp reports failure with -1 rather than throwing. This catch is
                        // therefore reached mainly when getAsString itself throws, as for a JSON
                        // object or array.
                        long timestamp = HttpApi.getTimestamp(json.getAsString());
                        // Non-positive results, including -1 when no pattern matched, fall through
                        // to return null.
                        if (timestamp > 0)
                        {
                            return timestamp;
                        }
                    }
                    catch (Exception e1)
                    {
                        Logc.e("ERROR: Unknown data in " + json);
                    }
                }
                return null;
            }
        });
    }


    public static Gson createGsonSupportDateStringAsLong()
    {
        GsonBuilder builder = new GsonBuilder();
        registerTypeAdapterToSupportDateStringAsLong(builder);
        // Final, transient and static fields are skipped both when writing and when reading.
        // serializeNulls writes null fields as JSON null instead of omitting them.
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
        return builder.create();
    }

    public static long getTimestamp(String date)
    {
        // Patterns are tried in order and the first that parses wins. Text without an offset is
        // read in the JVM's default time zone. A value with "T" between date and time, plus
        // milliseconds and an offset such as "+08:00", fails the first pattern and matches the
        // second.
        String[] formats = new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd HH:mm:ss"};
        for (int i = 0; i < formats.length; i++)
        {
            String format = formats[i];
            try
            {
                // DateFormat.parse(String) may stop before the end of the text, so characters
                // after a matching prefix are ignored. A null date throws inside this try and is
                // caught like a mismatch.
                return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
            }
            catch (Exception e) {}
        }
        // -1 means no pattern matched or the input was null.
        return -1L;
    }
}
