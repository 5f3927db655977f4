/*
 * Drives the SDK's networking layer end to end against an HttpServer on a free local port. Each
 * test sets cloud, the function that answers a recorded request, and calls through Api, HttpApi,
 * SampleHttpApi, DownUtil or RxManage. It then checks both the Rx results and what the server
 * received. setUp starts the server, sets the app id and secret and clears the token and
 * timestamp. tearDown stops the server, releases the Retrofit and OkHttp singletons and resets
 * forceHttp and the host property. Signs are checked by recomputing them from the recorded params,
 * sorted by key.
 */
package com.calsalio.ib.devicesdk.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.config.StringConstant;
import com.calsalio.ib.devicesdk.base.net.base.RxManage;
import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.constact.ComParamContact;
import com.calsalio.ib.devicesdk.base.net.data.api.down.DownUtil;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.data.api.utils.Api;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.OkHttpManager;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.OkHttpTag;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.RetrofitManager;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.HttpErrorCode;
import com.calsalio.ib.devicesdk.base.net.http.HttpApi;
import com.calsalio.ib.devicesdk.base.net.http.sample.SampleHttpApi;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.net.utils.MD5;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * The HTTP core that every lvc200 request goes through (HetParamsMerge, HeTInterceptor, the Gson
 * converter, RxSchedulers), against a cloud made here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCoreTest {
    /**
     * Set as AppConstant.APP_SECRET in setUp and appended last in expectedSign and in the expected
     * password hash, so all three must agree.
     */
    private static final String SECRET = "s3cret";

    /** One request as the cloud saw it. */
    static class Req {
        String method;
        String path;
        String type;
        /**
         * Form body and query are merged here, and TreeMap keeps keys sorted, which is the order
         * expectedSign concatenates them in; a query key overwrites a form key of the same name
         * because the query is read second.
         */
        Map<String, String> params = new TreeMap<>();
    }

    private HttpServer server;
    private String host;
    /**
     * Filled in arrival order by the server's pool threads under its own lock; tests read it only
     * after await has returned.
     */
    private final List<Req> requests = new ArrayList<>();
    /**
     * Each test sets this before its first request; the handler calls it on a server thread, once
     * per request.
     */
    private Function<Req, String> cloud;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, read back into host below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getRawPath();
            req.type = exchange.getRequestHeaders().getFirst("Content-Type");
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A multipart body is not key=value text, so it is dropped and only the query supplies
            // params for uploads.
            form = req.type != null && req.type.startsWith("multipart/") ? "" : form;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pairs : new String[]{form, query}) {
                if (pairs == null || pairs.isEmpty()) continue;
                for (String pair : pairs.split("&")) {
                    // The limit of 2 keeps any '=' inside a value; a bare key is stored with an
                    // empty value.
                    String[] kv = pair.split("=", 2);
                    // URLDecoder turns '+' into a space and %2B into '+', so a value reaches
                    // params unchanged only if the client percent-encoded its '&', '=' and '+'.
                    req.params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            // The cached pool runs handlers concurrently, so adds to the shared list are
            // serialized.
            synchronized (requests) {
                requests.add(req);
            }
            String reply = cloud.apply(req);
            // A reply of the form "HTTP nnn" sets the status from characters 5 to 8, e.g. "HTTP
            // 503" gives 503; any other reply is a 200 body.
            int status = reply.startsWith("HTTP ") ? Integer.parseInt(reply.substring(5, 8)) : 200;
            byte[] body = (status == 200 ? reply : "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // -1 tells HttpServer that no body follows, which is used for every non-200 status
            // since their body is empty.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Requests may overlap, as the app's do.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before initOkHttps and cleared in tearDown so it does not carry into the next test.
        System.setProperty("calsalio.host", host + "/");
        AppConstant.APPID = "app-1";
        AppConstant.APP_SECRET = SECRET;
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        TokenManager.getInstance().clearAuth();
        // Clearing the stored timestamp makes requests stamp the local clock again, which the
        // login test checks within a minute.
        TokenManager.getInstance().setTimestamp(null);
        // The cloud here is plain http: signs name http, as the interceptor's re-signs do.
        HetParamsMerge.forceHttp = true;
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Released so the next test's clients are built again in its own setUp.
        RetrofitManager.release();
        OkHttpManager.release();
        HetParamsMerge.forceHttp = false;
        System.clearProperty("calsalio.host");
    }

    /** The sign the cloud expects: MD5 of method, the url, the sorted params and the secret. */
    private String expectedSign(Req req) {
        // For a login this starts as "POST" + host + "/v1/account/login", then adds "key=value&"
        // for each param except sign in key order, and finally the secret.
        StringBuilder sb = new StringBuilder(req.method).append(host).append(req.path);
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!e.getKey().equals("sign")) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return MD5.encode(sb.append(SECRET).toString());
    }

    /** Subscribes and idles the main looper (where results are observed) until the end. */
    private static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // At most 500 rounds of 10 ms, about 5 s; the subscriber is returned even if unfinished,
        // and the test's assertions then fail.
        for (int i = 0; i < 500 && subscriber.getOnCompletedEvents().isEmpty() && subscriber.getOnErrorEvents().isEmpty(); i++) {
            // Delivery is posted to the main looper, which Robolectric runs only when idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return subscriber;
    }

    @Test
    public void loginCarriesCommonParamsAndSignAndStoresTheToken() throws Exception {
        cloud = req -> "{\"code\":0,\"data\":{\"accessToken\":\"t-1\",\"refreshToken\":\"r-1\",\"loginCount\":3},\"msg\":\"\"}";

        TestSubscriber<AuthModel> login = await(Api.getInstance().login("amy", "pw"));

        login.assertNoErrors();
        assertEquals("t-1", login.getOnNextEvents().get(0).getAccessToken());
        assertEquals(3, login.getOnNextEvents().get(0).getLoginCount());
        assertEquals("t-1", TokenManager.getInstance().getAuthModel().getAccessToken());
        Req req = requests.get(0);
        assertEquals("POST /v1/account/login", req.method + " " + req.path);
        assertEquals("app-1", req.params.get("appId"));
        assertEquals("amy", req.params.get("account"));
        // The password is expected as MD5 of the hex MD5 of the plain password with the secret
        // appended.
        assertEquals(MD5.encode(MD5.encode("pw") + SECRET), req.params.get("password"));
        assertTrue(Math.abs(Long.parseLong(req.params.get("timestamp")) - System.currentTimeMillis()) < 60000);
        // Covers every recorded param, so a param added after signing would break this equality.
        assertEquals(expectedSign(req), req.params.get("sign"));
    }

    @Test
    public void errorCodesBecomeTheExceptionsCallersExpect() throws Exception {
        cloud = req -> "{\"code\":100021500,\"msg\":\"no such device\"}";
        // A nonzero code with a msg arrives as an ApiException carrying both unchanged.
        ApiException business = (ApiException) await(Api.getInstance().login("amy", "pw")).getOnErrorEvents().get(0);
        assertEquals(100021500, business.getCode());
        assertEquals("no such device", business.getMessage());

        // Stopped by HeTInterceptor: the missing-token code keeps its code and gets its text.
        cloud = req -> "{\"code\":100010100,\"msg\":\"x\"}";
        ApiException noToken = (ApiException) await(Api.getInstance().login("amy", "pw")).getOnErrorEvents().get(0);
        assertEquals(100010100, noToken.getCode());
        assertEquals(StringConstant.common_basic_no_access_token, noToken.getMessage());

        // Status 503 with an empty body; the error carries the generic HTTP_ERROR code and keeps
        // 503 in httpcode.
        cloud = req -> "HTTP 503";
        ApiException http = (ApiException) await(Api.getInstance().login("amy", "pw")).getOnErrorEvents().get(0);
        assertEquals(HttpErrorCode.HTTP_ERROR, http.getCode());
        assertEquals(503, http.httpcode);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestReplayed() throws Exception {
        AuthModel old = new AuthModel();
        old.setAccessToken("old");
        old.setRefreshToken("r-1");
        TokenManager.getInstance().setAuthModel(old);
        // Any request without the new token gets the expired code 100010101. The refresh path
        // trades r-1 for new and r-2, and the replay with new gets "me", so three requests are
        // expected.
        cloud = req -> {
            if (req.path.endsWith("/account/token/refresh")) {
                return "r-1".equals(req.params.get("refreshToken"))
                        ? "{\"code\":0,\"data\":{\"accessToken\":\"new\",\"refreshToken\":\"r-2\"}}" : "{\"code\":100010102}";
            }
            return "new".equals(req.params.get("accessToken")) ? "{\"code\":0,\"data\":\"me\"}" : "{\"code\":100010101,\"msg\":\"expired\"}";
        };
        List<String> logged = Collections.synchronizedList(new ArrayList<>());
        Handler okHttpLog = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // OkHttp's own log output goes through java.util.logging under this logger, so the handler
        // collects it; it is removed right after the call so it does not affect later tests.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(okHttpLog);

        TestSubscriber<ApiResult> user = await(Api.getInstance().get());
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(okHttpLog);

        user.assertNoErrors();
        assertEquals("me", user.getOnNextEvents().get(0).getData());
        assertEquals("new", TokenManager.getInstance().getAuthModel().getAccessToken());
        assertEquals(3, requests.size());
        // Request 0 is the rejected call with the old token, request 1 the refresh, and request 2
        // the replay.
        assertEquals("old", requests.get(0).params.get("accessToken"));
        assertEquals("new", requests.get(2).params.get("accessToken"));
        // The tokens, sent and received, reach the logs masked only.
        ShadowLog.getLogs().forEach(item -> logged.add(item.msg));
        for (String line : logged) {
            // Fails on any token key followed by '=' or '":"' and then anything but "***";
            // "accessToken=old" fails while "accessToken=***" passes.
            assertFalse(line, line.matches("(?s).*(accessToken|refreshToken)(=|\"\\s*:\\s*\")(?!\\*\\*\\*).*"));
        }
    }

    @Test
    public void timestampRejectedIsResentSignedWithTheServersTime() throws Exception {
        // An hour ahead, so every locally stamped request is rejected once with code 100010104 and
        // serverTime as data; the resend carries exactly serverTime, which is not less, and is
        // accepted.
        long serverTime = System.currentTimeMillis() + 3_600_000L;
        cloud = req -> Long.parseLong(req.params.get("timestamp")) < serverTime
                ? "{\"code\":100010104,\"data\":" + serverTime + "}"
                : req.method.equals("GET") ? "{\"code\":0,\"data\":\"sent\"}" : "{\"code\":0,\"data\":{\"accessToken\":\"t-2\"}}";

        TestSubscriber<AuthModel> login = await(Api.getInstance().login("amy+1@mail.com", "pw"));

        login.assertNoErrors();
        // One rejection and one resend, so the retry happens only once.
        assertEquals(2, requests.size());
        Req resent = requests.get(1);
        assertEquals(String.valueOf(serverTime), resent.params.get("timestamp"));
        assertEquals("amy+1@mail.com", resent.params.get("account"));
        // The resend is signed over the new timestamp, not the rejected one.
        assertEquals(expectedSign(resent), resent.params.get("sign"));

        // A GET is resent with its values as they were, '&', '=' and '+' among them.
        TokenManager.getInstance().setTimestamp(null);
        await(Api.getInstance().getVeriCode("tom&jerry+1=2@mail.com")).assertNoErrors();

        // Request 2 is the rejected GET and request 3 its resend.
        resent = requests.get(3);
        assertEquals("GET", resent.method);
        // Given the decoding in setUp, this holds only if the resend percent-encodes the value
        // again rather than reusing a raw query.
        assertEquals("tom&jerry+1=2@mail.com", resent.params.get("account"));
        assertEquals(expectedSign(resent), resent.params.get("sign"));
    }

    @Test
    public void uploadResentAfterATimestampErrorStaysFormData() throws Exception {
        // Only the first request is rejected, with the current time as server time; the upload's
        // resend is accepted.
        cloud = req -> requests.size() == 1 ? "{\"code\":100010104,\"data\":" + System.currentTimeMillis() + "}" : "{\"code\":0,\"data\":\"ok\"}";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(file.toPath(), "sleep report".getBytes(StandardCharsets.UTF_8));

        await(Api.getInstance().uploadFiles("/v1/file/upload", "file", null, file)).assertNoErrors();

        assertEquals(2, requests.size());
        // The handler drops multipart bodies, so only the resend's content type is checked.
        assertTrue(requests.get(1).type, requests.get(1).type.startsWith("multipart/form-data"));
    }

    @Test
    public void overlappingRequestsToATaggedPathEachEndTheirLoading() throws Exception {
        List<String> ended = Collections.synchronizedList(new ArrayList<>());
        // onLoading's return value is handed back to onComplete, so each entry in ended stands for
        // one finished request.
        OkHttpManager.addNetworkLoadingListener(new NetworkLoadingListener<String>() {
            @Override
            public String onLoading(String msg) {
                return "loading";
            }

            @Override
            public void onComplete(String loading) {
                ended.add(loading);
            }
        });
        RetrofitManager.release();
        // Rebuilt with an OkHttpTag for the login path, which is the tagged client both logins
        // below are expected to run through.
        RetrofitManager.getRetrofit(new OkHttpTag(ComParamContact.Login.PATH));
        CountDownLatch both = new CountDownLatch(2);
        cloud = req -> {
            // Each request counts down, then waits up to 5 s until the other has arrived, so both
            // are in flight on the server at once.
            both.countDown();
            try {
                both.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "{\"code\":0,\"data\":{\"accessToken\":\"t-1\"}}";
        };

        await(Observable.merge(Api.getInstance().login("amy", "pw"), Api.getInstance().login("bob", "pw"))).assertNoErrors();

        // Exactly one completion per request, neither one shared nor a third.
        assertEquals(Arrays.asList("loading", "loading"), ended);
    }

    @Test
    public void loginAfterGetParamValueOnTheSameApiStoresTheToken() throws Exception {
        // Only the getParamValue path answers plain string data; every other path returns a token.
        cloud = req -> req.path.endsWith("/getParamValue") ? "{\"code\":0,\"data\":\"html\"}" : "{\"code\":0,\"data\":{\"accessToken\":\"t-1\"}}";
        Api api = Api.getInstance();

        await(api.getParamValue()).assertNoErrors();
        // Run on the same Api instance after getParamValue, the login must still reach the token
        // store.
        await(api.login("amy", "pw")).assertNoErrors();

        assertEquals("t-1", TokenManager.getInstance().getAuthModel().getAccessToken());
    }

    @Test
    public void rxDownloadSavesTheFileAndCompletesOnce() throws Exception {
        // No "HTTP " prefix, so every request gets status 200 with this text as the body.
        cloud = req -> "firmware";
        List<String> completed = Collections.synchronizedList(new ArrayList<>());
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/fw";

        // Not wrapped in await; completion is seen only through the listener below.
        Api.getInstance().rxdownload(host + "/files/fw.bin", dir, new DownloadProgressListener() {
            public void onStart() {}
            public void update(long bytesRead, long contentLength, boolean done) {}
            public void onComplete(String path) {
                completed.add(path);
            }
            public void onFailed(Throwable throwable) {}
        });
        // until the subscriber on the main thread has had the result too
        for (int i = 0; i < 500 && completed.isEmpty() || i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The root handler sends no Content-Disposition, so the name fw.bin here can only come
        // from the URL; a singleton list proves onComplete ran once.
        assertEquals(Collections.singletonList(dir + "/fw.bin"), completed);
        assertEquals("firmware", new String(Files.readAllBytes(new File(dir, "fw.bin").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadFileNamesComeFromTheHeaderOrNoneWithoutExternalStorage() throws Exception {
        // The more specific /files/ context takes these requests, so they bypass the recording
        // handler and cloud.
        server.createContext("/files/", exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", exchange.getRequestURI().getPath().endsWith("/a")
                    ? "attachment; filename=\"fw.bin\"" : "inline; filename=\"report.pdf\"");
            // Headers only with -1, no body; the name is taken from the header alone.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // Blocks on the callback until it has run; join rethrows a failed call wrapped.
        Function<String, String> name = url -> {
            CompletableFuture<String> found = new CompletableFuture<>();
            DownUtil.getFileLength(new Callback() {
                public void onFailure(Call call, IOException e) {
                    found.completeExceptionally(e);
                }
                public void onResponse(Call call, Response response) {
                    found.complete(DownUtil.getHeaderFileName(response));
                }
            }, url);
            return found.join();
        };
        assertEquals("fw.bin", name.apply(host + "/files/a"));
        // An inline disposition yields its filename just as an attachment does.
        assertEquals("report.pdf", name.apply(host + "/files/b"));

        // External storage unmounted: the app has no external cache dir.
        Context unmounted = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        // With no external cache dir there is nowhere to place the file, and getFile gives null.
        assertNull(DownUtil.getFile(unmounted, host + "/files/a", null));
    }

    @Test
    public void rxManageDeliversAgainAfterClear() {
        List<Object> got = new ArrayList<>();
        RxManage.getInstance().on("deviceOnline", got::add);
        // Drops the first subscription; only the one made after clear may receive.
        RxManage.getInstance().clear();
        RxManage.getInstance().on("deviceOnline", got::add);

        RxManage.getInstance().post("deviceOnline", "D1");
        // Delivery goes through the main looper, so it must be idled before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one "D1": the cleared handler stayed silent and the new one fired.
        assertEquals(Collections.singletonList("D1"), got);
    }

    @Test
    public void dateStringsAtNoonAreNoon() {
        DevProductBean product = HttpApi.createGsonSupportDateStringAsLong()
                .fromJson("{\"modifyTime\":\"2024-05-01 12:30:00\"}", DevProductBean.class);

        // Expected is 12:30 local time in the JVM's default zone, so the hour 12 must be read as
        // 12, not folded to 0.
        assertEquals(new GregorianCalendar(2024, Calendar.MAY, 1, 12, 30).getTimeInMillis(), product.getModifyTime());
    }

    @Test
    public void sampleApiGivesAnErrorForABodyThatIsNoJson() throws Exception {
        // Status 200 with an HTML body, so the failure can only come from parsing, not from HTTP.
        cloud = req -> "<html>busy</html>";

        TestSubscriber<ApiResult> result = await(new SampleHttpApi().get(host + "/", "v1/user/get", new TreeMap<>(), ApiResult.class));

        assertTrue(result.getOnNextEvents().isEmpty());
        // The parse failure arrives as ApiException with no onNext before it.
        result.assertError(ApiException.class);
    }

    @Test
    public void syncUploadGoesToItsPath() throws Exception {
        cloud = req -> "{\"code\":0}";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.txt");
        Files.write(file.toPath(), "me".getBytes(StandardCharsets.UTF_8));

        // Synchronous and returns the raw response; host has no trailing slash and the path no
        // leading one.
        assertEquals(200, new HttpApi().uploadFile(host, "v1/user/avatar", file).code());

        // The two parts were joined with exactly one slash.
        assertEquals("/v1/user/avatar", requests.get(0).path);
    }
}
