/*
 * Sends the SDK's HTTP calls: each method builds a parameter map with HetParamsMerge, setting the
 * path, HTTPS, signing, timestamp and access token flags, and passes it to a Retrofit service.
 * Login, token, status and strategy calls go through the shared ApiService. Uploads and downloads
 * create a FileUploadApi per call. Most methods return an Observable composed with an RxSchedulers
 * transformer. refreshTokenSync and reLogin return an unexecuted Call, and isLogin blocks.
 * Downloads run on a static OkHttpClient built once from newClient, with a progress interceptor
 * added per call; ApiFileUtil writes the body to disk and results go to the
 * DownloadProgressListener.
 */
package com.calsalio.ib.devicesdk.base.net.data.api.utils;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.config.StringConstant;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.base.helper.RxSchedulers;
import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.constact.ComParamContact;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.OkHttpManager;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.DownloadProgressInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.OkHttpTag;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.RetrofitManager;
import com.calsalio.ib.devicesdk.base.net.http.HeTHttpApi;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.net.model.StrategyBean;
import com.calsalio.ib.devicesdk.base.net.utils.FileUtils;
import com.calsalio.ib.devicesdk.base.net.utils.MD5;
import com.calsalio.ib.devicesdk.base.net.utils.SystemInfoUtils;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Api {

    /**
     * Replaced by createservice on every getInstance call; each method uses whichever service is
     * current when it runs.
     */
    private ApiService apiService ;
    /**
     * volatile is what makes the double-checked locking in getInstance work, because other threads
     * cannot see a reference to a half-built instance.
     */
    private static volatile Api instance;
    /**
     * Static, so every Api instance shares it; it is built on the first download and then only
     * derived from.
     */
    private static OkHttpClient downloadClient;

    /**
     * Tags the Retrofit with this class's name, so RetrofitManager can tell this service's client
     * apart from the upload and download ones.
     */
    private void createservice() {
        apiService =  RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ApiService.class);
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api();
                }
            }
        }
        // Rebuilds apiService on every call, so it takes the client that RetrofitManager holds now.
        instance.createservice();
        return instance;
    }


    /**
     * Public, so code can still build a separate instance with its own apiService outside
     * getInstance.
     */
    public Api() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(ApiService.class);
    }

    /**
     * The path is prefixed with AppNetDelegate's HTTP version and sent to AppGlobalHost's current
     * host, with name=html5, a timestamp, HTTPS and no signature.
     */
    public  Observable<String> getParamValue() {
        String baseUrl = AppGlobalHost.getHost();
        String path=AppNetDelegate.getHttpVersion()+"/device/getParamValue";
        // A service of its own for this call; the shared apiService that the other calls use stays.
        ApiService paramService = new HeTHttpApi().newApi(baseUrl,ApiService.class);
        return paramService.doGet(path, new HetParamsMerge(baseUrl)
                .add("name","html5")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers._io_main());
    }


    /**
     * The password never goes out as given: MD5.encrypt4login combines it with APP_SECRET first,
     * and the request is signed and timestamped. Only the isHttps flag differs from the
     * two-argument overload.
     */
    public Observable<AuthModel> login(String account,String password,boolean isHttps){

        return apiService.loginAsync(ComParamContact.Login.PATH, new HetParamsMerge()
                .add(ComParamContact.Login.ACCOUNT, account)
                .add(ComParamContact.Login.PASSWORD, MD5.encrypt4login(password, AppConstant.APP_SECRET))
                .setPath(ComParamContact.Login.PATH)
                .isHttps(isHttps)
                .sign(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers._io_main());

    }

    /**
     * Same request as login(account, password, true).
     */
    public Observable<AuthModel> login(String account,String password){

      return apiService.loginAsync(ComParamContact.Login.PATH, new HetParamsMerge()
              .add(ComParamContact.Login.ACCOUNT, account)
              .add(ComParamContact.Login.PASSWORD, MD5.encrypt4login(password, AppConstant.APP_SECRET))
              .setPath(ComParamContact.Login.PATH)
              .isHttps(true)
              .sign(true)
              .timeStamp(true)
              .getParams()).compose(RxSchedulers._io_main());

    }

    /**
     * Sends only the account, unsigned but timestamped, over HTTPS.
     */
    public Observable<String> getVeriCode(String account) {
        return apiService.doGet(ComParamContact.UserStatus.GETVERICODE, new HetParamsMerge()
                .add(ComParamContact.Login.ACCOUNT, account)
                .setPath(ComParamContact.UserStatus.GETVERICODE)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers._io_main());
    }


    /**
     * Registers this device's id as imei and sets appTypeVersion to "0". regId is added only when
     * TextUtils.isEmpty is false, so null and "" both leave it out. No access token is attached,
     * so this works before login.
     */
    public Observable<ApiResult<StrategyBean>> addImei(String regId) {

            String imei = SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());
            HetParamsMerge hetParamsMerge = new HetParamsMerge();

            hetParamsMerge.add("imei", imei);
            hetParamsMerge.add("appTypeVersion", "0");

            if (!TextUtils.isEmpty(regId)) {
                hetParamsMerge.add("regId", regId);
            }
            hetParamsMerge.setPath(ComParamContact.IMEI.PATH)
                    .isHttps(true)
                    .accessToken(false)
                    .timeStamp(true)
                    .sign(false);
            // Uses apply_io_main instead of _io_main, as getStrategy does.
            return apiService.addImei(ComParamContact.IMEI.PATH, hetParamsMerge.getParams()).compose(RxSchedulers.apply_io_main());

    }

    public Observable<ApiResult<StrategyBean>> getStrategy(String versionName) {
        SystemInfoUtils.getDeviceId(AppNetDelegate.getAppContext());
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("fromType", "2");

        // A null or empty versionName sends channel=test; "2.1.0" sends channel=2.1.0. fromType is
        // always "2".
        if (TextUtils.isEmpty(versionName)) {
            hetParamsMerge.add("channel", "test");
        } else {
            hetParamsMerge.add("channel", versionName);
        }
        // The access token is attached only when TokenManager reports a login, so the strategy can
        // be fetched both before and after login.
        boolean isLogin = TokenManager.getInstance().isLogin();
        hetParamsMerge.setPath(ComParamContact.Strategy.PATH)
                .isHttps(true)
                .accessToken(isLogin)
                .timeStamp(true)
                .sign(false);
        return apiService.getStrategy(ComParamContact.Strategy.PATH, hetParamsMerge.getParams()).compose(RxSchedulers.apply_io_main());
    }


    /**
     * 多文件上传
     */
    public Observable<ApiResult<String>> uploadTextFiles(String path, String title,UploadProgressListener listener, File... files) {

        // Unlike uploadFiles(File...), this adds a fileType entry, adds each file with addFiles
        // instead of addFile, and sets isHttps(false).
        FileUploadApi uploadApi=  RetrofitManager.getRetrofit(new OkHttpTag(true,StringConstant.common_basic_upload_file)).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.add("fileType",null);
        hetParamsMerge.setPath(path).sign(false).accessToken(true).timeStamp(true).isHttps(false);
        // Every file goes in under the same part name title with the same listener; with no files
        // the loop adds nothing and buildParts still runs.
        for (File file : files) {
            hetParamsMerge.addFiles(title, file, listener);
        }
        return uploadApi.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 多文件上传
     */
    public Observable<ApiResult<String>> uploadFiles(String path, String title, UploadProgressListener listener, File... files) {

        // This Retrofit carries the same upload tag as uploadTextFiles, so both use the client
        // RetrofitManager ties to that tag.
        FileUploadApi uploadApi=  RetrofitManager.getRetrofit(new OkHttpTag(true,StringConstant.common_basic_upload_file)).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath(path).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        for (File file : files) {
            hetParamsMerge.addFile(title, file, listener);
        }
        return uploadApi.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 多文件上传
     */
    public Observable<ApiResult<String>> uploadFiles(String path, String title, byte[]... datas) {
        // Passes a null tag, unlike the File overloads, so RetrofitManager picks the Retrofit it
        // uses when no tag is given.
        FileUploadApi uploadApi=  RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath(path).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        // Each array becomes one part under the same name title; no progress listener is involved
        // for byte uploads.
        for (byte[] data : datas) {
            hetParamsMerge.addBytes(title, data);
        }
        return uploadApi.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }


    /**
     * 设备上传文件
     */
    public Observable<ApiResult<String>> uploadDeviceFiles(String path, String deviceId, byte[] data) {
        FileUploadApi uploadApi=  RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // deviceId goes in as a multipart field beside the file data, not as a query parameter.
        hetParamsMerge.setPath(path).addPart("deviceId",deviceId).sign(false).accessToken(true).timeStamp(true).isHttps(true);

        // Sends the single array as one part named data with the octet-stream content type, unlike
        // the varargs byte overload.
        hetParamsMerge.addBytes("application/octet-stream", "", "data", data);
        return uploadApi.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 多文件上传
     */
    public Observable<ApiResult<String>> uploadFiles(String path, String title, UploadProgressListener listener, InputStream... iss) {
        FileUploadApi uploadApi=  RetrofitManager.getRetrofit(null).create(FileUploadApi.class);
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath(path).sign(false).accessToken(true).timeStamp(true).isHttps(true);
        // The streams go to HetParamsMerge as they are; this method neither reads nor closes them.
        for (InputStream is : iss) {
            hetParamsMerge.addInputStream(title, is, listener);
        }
        return uploadApi.uploadFilesWithParts(path, hetParamsMerge.buildParts()).compose(RxSchedulers.io_main());
    }

    /**
     * 刷新refreshToken
     */
    public Observable<ApiResult<AuthModel>> refreshToken(){
        // With no stored AuthModel the refreshToken value is "", so the request still goes out and
        // the server decides the result. The access token is not attached.
        TreeMap<String, Object> treeMap = new HetParamsMerge()
                .add("refreshToken",TokenManager.getInstance().getAuthModel()==null?"":TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath(ComParamContact.Token.PATH)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();
        // Uses io_main, where the login calls use _io_main.
        return apiService.refreshToken(ComParamContact.Token.PATH, treeMap).compose(RxSchedulers.io_main());
    }

    /**
     * Builds the same parameters as refreshToken, but nothing is sent until the caller executes or
     * enqueues the returned Call.
     */
    public Call<ApiResult<AuthModel>> refreshTokenSync() {
        TreeMap<String, Object> treeMap = new HetParamsMerge()
                .add("refreshToken",TokenManager.getInstance().getAuthModel()==null?"":TokenManager.getInstance().getAuthModel().getRefreshToken())
                .setPath(ComParamContact.Token.PATH)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .isHttps(true)
                .getParams();
        return apiService.refreshTokenSync(ComParamContact.Token.PATH, treeMap);
    }

    /**
     * 重新登录
     */
    public Call<ApiResult<AuthModel>> reLogin(String userName,String pwd) {
        // Same parameters as the login overloads, but through the Call-returning apiService.login,
        // so the caller chooses how to run it.
        return apiService.login(ComParamContact.Login.PATH, new HetParamsMerge()
                .add(ComParamContact.Login.ACCOUNT, userName)
                .add(ComParamContact.Login.PASSWORD, MD5.encrypt4login(pwd, AppConstant.APP_SECRET))
                .setPath(ComParamContact.Login.PATH)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams());
    }


    /**
     * 下载文件
     *
     * @param url 文件的下载的url路径
     */
    public void download(String url, final String savePath, final DownloadProgressListener listener) {
        // The file name is the one FileUtils.getFileName takes from the URL.
        download(url, savePath, FileUtils.getFileName(url), listener);
    }




    /**
     * 下载文件
     *
     * @param url 文件的下载的url路径
     */
    public void download(String url, final String savePath, final String fileName, final DownloadProgressListener listener) {
        // A client is made for this call alone, because its progress interceptor holds this
        // listener.
        FileUploadApi downloadApi = getDownloadApi(listener);
        Call<ResponseBody> call = downloadApi.download(url);
        // enqueue returns at once; exactly one of onResponse or onFailure runs later.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                // A non-2xx response never reaches the disk: the body goes unread and the listener
                // gets a generic "server contact failed" Throwable.
                if (response.isSuccessful()) {// 下载成功
                    if (listener != null) {
                        listener.onStart();
                    }
                    // The write runs on a new thread so the callback thread is not held while the
                    // whole body is read and saved.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.d("uuok.downloadFile server contacted and has file " + Thread.currentThread().getName());

                            //保存文件
                            String path = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), savePath, fileName, response.body(), listener);

                            // A null or empty path skips onComplete, and this method reports no
                            // failure either; the helper also receives the listener and may report
                            // on its own.
                            if (!TextUtils.isEmpty(path) && listener != null) {//下载成功
                                listener.onComplete(path);
                            }
                            Logc.d("uuok.downloadFile file download was a success? " + path);
                        }
                    }).start();
                } else {//下载失败
                    Logc.d("uuok.downloadFile server contact failed");
                    if (listener != null) {
                        listener.onFailed(new Throwable("server contact failed"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.e("uuok.downloadFile error false" );
                if (listener != null) {
                    listener.onFailed(t);
                }
            }
        });
    }

    /**
     * 下载文件
     *
     * @param url 文件的下载的url路径
     */
    public void downloadFile(String url, final String savePath, final String fileName, final DownloadProgressListener listener) {
        // Same flow as download, except that ApiFileUtil is called without a context.
        FileUploadApi downloadApi = getDownloadApi(listener);
        Call<ResponseBody> call = downloadApi.download(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                if (response.isSuccessful()) {// 下载成功
                    if (listener != null) {
                        listener.onStart();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Logc.d("uuok.downloadFile server contacted and has file " + Thread.currentThread().getName());

                            //保存文件
                            String path = ApiFileUtil.writeResponseBodyToDisk(savePath, fileName, response.body(), listener);

                            // As in download, an empty result gets neither onComplete nor onFailed
                            // from here.
                            if (!TextUtils.isEmpty(path) && listener != null) {//下载成功
                                listener.onComplete(path);
                            }
                            Logc.d("uuok.downloadFile file download was a success? " + path);
                        }
                    }).start();
                } else {//下载失败
                    Logc.d("uuok.downloadFile server contact failed");
                    if (listener != null) {
                        listener.onFailed(new Throwable("server contact failed"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logc.e("uuok.downloadFile error false" );
                if (listener != null) {
                    listener.onFailed(t);
                }
            }
        });
    }


    /**
     * The file name comes from the URL, as in the three-argument download. The chain is subscribed
     * at once, so calling this method starts the request.
     */
    public void rxdownload(final String url, final String savePath, final DownloadProgressListener listener) {
        FileUploadApi downloadApi = getDownloadApi(listener);
        final String fileName = FileUtils.getFileName(url);
        // map runs on the io scheduler, so the disk write and the listener calls made inside it,
        // onComplete among them, happen off the main thread.
        Observable<Object> observable = downloadApi.Rxdownload(url).subscribeOn(Schedulers.io()).map(new Func1<ResponseBody, Object>() {
            @Override
            public Object call(ResponseBody responseBody) {
                if (listener != null) {
                    listener.onStart();
                }
                Logc.d("uuok.downloadFile server contacted and has file");

                //保存文件
                String path = ApiFileUtil.writeResponseBodyToDisk(AppNetDelegate.getAppContext(), savePath, fileName, responseBody, listener);

                // onComplete is called only for a non-empty path; an empty one is still returned
                // to the subscriber below.
                if (!TextUtils.isEmpty(path)) {//下载成功
                    if (listener != null) {
                        listener.onComplete(path);
                    }
                }

                Logc.d("uuok.downloadFile file download was a success? " + path);

                // The returned path goes to the subscriber, which only logs it.
                return path;
            }
        }).observeOn(AndroidSchedulers.mainThread());

        // Only this subscriber runs on the main thread; errors from the request or from the write
        // arrive at onFailed here. onComplete came from map already.
        observable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Logc.d("uuok.downloadFile server contacted and has file"+o.toString());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (listener != null) {
                    listener.onFailed(throwable);
                }
                Logc.d("uuok.downloadFile server contacted and has file"+throwable.getMessage());
            }
        });
    }


    private FileUploadApi getDownloadApi(DownloadProgressListener listener) {
        // Every download's client derives from one base client, so they share its cache and
        // connection pool. The progress interceptor sits at network level so it sees the bytes as
        // they arrive from the server.
        if (downloadClient == null) {
            downloadClient = newClient().build();
        }
        // newBuilder shares downloadClient's cache, pool and header interceptor, and adds a
        // progress interceptor for this listener alone.
        OkHttpClient progressClient = downloadClient.newBuilder().addNetworkInterceptor(new DownloadProgressInterceptor(listener)).build();
        // retroifit2的创建过程
        return RetrofitManager.getRetrofitByOkHttp(progressClient).create(FileUploadApi.class);
    }


    /**
     * 是否登录
     */
    public boolean isLogin() {
        // Runs the request synchronously on the calling thread, so on Android it must not be
        // called from the main thread. Result: true only for a body with code 0. A null body, as
        // Retrofit gives for non-2xx responses, any other code or an IOException all give false.
        // Other exceptions are not caught.
        try {
            ApiResult body = (ApiResult) apiService.getUser(ComParamContact.UserStatus.PATH, new HetParamsMerge()
                    .setPath(ComParamContact.UserStatus.PATH)
                    .isHttps(true)
                    .sign(false)
                    .timeStamp(true)
                    .getParams()).execute().body();
            if (body == null) {
                return false;
            } else if (body.getCode() == 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Same path as isLogin but with the access token attached and run asynchronously; the raw
     * ApiResult goes to the caller, with no check of its code.
     */
    public Observable<ApiResult> get() {
        return apiService.get(ComParamContact.UserStatus.PATH, new HetParamsMerge()
                .setPath(ComParamContact.UserStatus.PATH)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Returns an unbuilt Builder, so callers can add more settings; getDownloadApi builds it once
     * for downloadClient.
     */
    public static OkHttpClient.Builder newClient() {
        // Runs for each request and adds a User-Agent built from APPID and a cookie from the
        // stored strategy. addHeader adds these beside any header of the same name that is already
        // there; it does not replace it.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                        .addHeader("cookie", SystemInfoUtils.getClifeStrategy())
                        .build();
                return chain.proceed(request);
            }
        };
        // 100 * 1024 * 1024 = 104,857,600 bytes, so 100 MiB in the app's cache directory.
        Cache cache = new Cache(AppNetDelegate.getAppContext().getCacheDir(), 100 * 1024 * 1024);
        // TLS uses the platform's default certificate validation
        return new OkHttpClient.Builder()
                .readTimeout(OkHttpManager.readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(OkHttpManager.connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(OkHttpManager.writeTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor)
                .cache(cache);
    }
}
