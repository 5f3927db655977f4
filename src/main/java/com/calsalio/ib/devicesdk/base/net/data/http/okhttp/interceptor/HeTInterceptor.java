/*
 * Sends each request after letting the app-wide RequestCallBack rewrite its URL, then reads JSON
 * or text replies as an ApiResult and, for certain error codes, rebuilds and resends the request.
 * intercept hands off to process, which calls changePathEncode and then processResponse.
 * processResponse picks processTimestampError, processSignError or processAccessTokenError, and
 * each resend goes back through processResponse, so retries nest until a reply needs no retry or
 * errorCount exceeds 5. Rebuilt requests take the current timestamp, access token and refresh
 * token from the TokenManager singleton and recompute the sign parameter with HetParamsMerge. Some
 * error codes, or a refused token refresh, end the session through notifyLoginExit.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.ib.devicesdk.base.login.ob.LoginObserver;
import com.calsalio.ib.devicesdk.base.login.ob.LoginState;
import com.calsalio.ib.devicesdk.base.net.base.RxBus;
import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.api.token.AccessTokenExpiredListener;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.data.api.utils.Api;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.OkHttpManager;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.RequestCallBack;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.RequestUtils;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiBizException;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ApiException;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.net.utils.DateTimeUtils;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

/**
 * State here is shared by every call that passes through the same instance: errorCount is a single
 * counter, not one per request, so concurrent calls add to the same value.
 */
public class HeTInterceptor implements Interceptor {
    /**
     * Fallback charset for reading the reply when its Content-Type is absent or names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private AccessTokenExpiredListener mAccessTokenExpiredListener;
    /**
     * Counts handled error replies in a row; processResponse resets it to 0 when a reply needs no
     * retry or once it exceeds 5, which bounds how deep the retries nest.
     */
    private int errorCount = 0;
    /**
     * Static, so the 10-second reuse window in refreshToken spans all instances; the start value 0
     * makes the first refresh always go to the network.
     */
    private static long refreshTokenTime = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        return process(chain);
    }

    /**
     * Decides whether a body is parsed as an ApiResult: "text/plain" and "application/json" give
     * true, while "image/png" or a missing type give false.
     */
    private boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null && mediaType.subtype().equals("json")) {
            return true;
        }
        return false;
    }

    /**
     * Optional; when set, processResponse asks it for a new AuthModel on an expired-token reply
     * instead of calling refreshToken.
     */
    public void setAccessTokenExpiredListener(AccessTokenExpiredListener accessTokenExpiredListener) {
        this.mAccessTokenExpiredListener = accessTokenExpiredListener;
    }

    /**
     * Returns the reply unchanged or the result of a resent request; chain and request are only
     * needed to rebuild and resend.
     */
    private Response processResponse(Chain chain, Request request, Response response) throws IOException {
        int code = response.code();
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Pulls the whole body into the source's buffer so it can be read here.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        // Reading a clone leaves the original buffer intact, so whoever receives the returned
        // response still gets the full body.
        Buffer returnBuffer = buffer.clone();
        String result = returnBuffer.readString(charset);
        boolean text = isText(contentType);

        // Always true here, so the logout-and-throw branches below are always taken and the
        // listener is always passed true.
        boolean loggerAuth = true;
        /***************************************************************************************************
         * 在这里可以做请求的拦截 若遇到授权码异常 可以重新请求更新授权代码
         * **************************************************************************************************/

        Logc.st("<<----->>");
        // Logged for every non-empty reply, including non-text ones, before the text check.
        if (!TextUtils.isEmpty(result)) {
            Logc.e("uuok " + HeTLoggerInterceptor.print(result, response.request()));
        }
        // Non-text replies skip error handling and leave errorCount unchanged.
        if (!text) {
            return response;
        }
        // Each handled error adds 1 before resending, so the first retry runs with the counter at
        // 1 and the sixth at 6; the reply to that sixth retry sees 6 > 5 and is returned as is,
        // with the counter reset for later calls.
        if (errorCount > 5) {
            errorCount = 0;
            return response;
        }

        if (!TextUtils.isEmpty(result)) {
            try {
                // A parse failure lands in the catch below, and the reply is returned unchanged.
                ApiResult apiResult = new Gson().fromJson(result, ApiResult.class);
                if (apiResult != null) {
                    int errCode = apiResult.getCode();

                    switch (errCode) {
                        //时间戳异常
                        case 100010104:
                        // Both codes are handled as timestamp errors: the server time carried in
                        // data is stored, then the request is resent with it.
                        case 802140004:
                            errorCount++;

                            Logc.i(HeTLoggerInterceptor.print(result, response.request()));

                            // Parsed again with a Long type so data comes back as a Long, which
                            // the cast on the next lines needs; the raw ApiResult parse above
                            // gives no such type for data.
                            Type type = new TypeToken<ApiResult<Long>>() {
                            }.getType();
                            ApiResult timestampResult = new Gson().fromJson(result, type);

                            // Stored before the resend so processError, processSign and
                            // packageParams all read this time.
                            TokenManager.getInstance().setTimestamp((Long) timestampResult.getData());

                            return processTimestampError(chain, request);

                        // Resends with the sign recomputed; unlike the other retries, this one
                        // strips the host's leading path before signing.
                        case 100010105:
                            //签名异常
                            errorCount++;

                            Logc.i(HeTLoggerInterceptor.print(result, response.request()));

                            return processSignError(chain, request);

                        // On an expired token a new AuthModel comes from the listener or from
                        // refreshToken; only a non-null result triggers the resend, otherwise the
                        // break leads to the counter reset and the original reply is returned.
                        case 100010101:
                        case 802240104:
                            //授权码过期(401)
                            errorCount++;
                            Logc.i(HeTLoggerInterceptor.print(result, response.request()));

                            AuthModel authModel;
                            //需要做重新登录操作
                            if (mAccessTokenExpiredListener != null) {
                                authModel = mAccessTokenExpiredListener.accessTokenExpiredListener(loggerAuth);
                            } else {
                                authModel = refreshToken();
                            }

                            if (authModel != null) {
                                return processAccessTokenError(chain, request);
                            }
                            break;

                        // Logs the user out and throws; the break is reached only if loggerAuth
                        // were false.
                        case 100010102:
                            errorCount++;

                            Logc.i(HeTLoggerInterceptor.print(result, response.request()));

                            if (loggerAuth) {
                                notifyLoginExit(apiResult);
                                throw ApiBizException.handleApiException(apiResult.getCode(), apiResult.getMsg());
                            }
                            break;

                        // Same handling as the case above, but the reply is not logged first.
                        case 100021006:
                        case 802240106:
                            errorCount++;

                            if (loggerAuth) {
                                notifyLoginExit(apiResult);
                                throw ApiBizException.handleApiException(apiResult.getCode(), apiResult.getMsg());
                            }
                            break;
                        // Throws without logging out and without counting the error.
                        case 100010100:

                            throw ApiBizException.handleApiException(apiResult.getCode(), apiResult.getMsg());
                        // Any other code, success included, falls through to the counter reset.
                        default:
                            Logc.i("processResponse: ");
                            break;
                    }
                }
            } catch (Exception e) {
                // ApiBizException from the cases above must reach the caller; anything else, such
                // as a JSON error or an IOException from a resend, is printed and the original
                // reply is returned.
                if (e instanceof ApiBizException) {
                    throw e;
                }
                e.printStackTrace();
            }
        }

        // Reached when no retry happened, so the run of errors is over.
        errorCount = 0;
        return response;
    }

    private String getPath(Request request) {
        return getPath(request, false);
    }

    /**
     * Returns the decoded request path with "//" collapsed, or null for a null request or URL.
     * With isRemoveLeading, a prefix equal to the path part of AppGlobalHost.getHost() is cut off:
     * host path "/base" and request path "/base/device/list" give "/device/list".
     */
    private String getPath(Request request, boolean isRemoveLeading) {
        if (request == null) {
            return null;
        }
        if (request.url() == null) {
            return null;
        }
        String path = request.url().encodedPath();


        //过滤中文字符
        try {
            // Turns percent escapes into plain characters; if decoding fails the encoded path is
            // kept.
            path = URLDecoder.decode(path, "utf-8");
            path = path.replaceAll("//", "/");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //去掉主机地址中自带的前缀路径
        if (isRemoveLeading) {
            try {
                // A malformed host URL leaves the path as it is.
                String leadingPath = new URL(AppGlobalHost.getHost()).getPath();
                if (!TextUtils.isEmpty(leadingPath) && path.startsWith(leadingPath)) {
                    Logc.d("path=" + path + ", removing leading path=" + leadingPath);
                    path = path.substring(leadingPath.length());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    //修改编码 Path
    private Request changePathEncode(Request request) {
        //path屏蔽中文
        if (!TextUtils.isEmpty(getPath(request))) {
            // Lets the static RequestCallBack rewrite the path and the query parameters and
            // returns a request with the new URL; null, meaning keep the original request, comes
            // back when the path is empty or decoding fails.
            try {
                String decodedPath = URLDecoder.decode(request.url().encodedPath(), "UTF-8");
                String encodedQuery = request.url().encodedQuery();

                // Used without a null check, so it has to be set before any request reaches this
                // interceptor.
                RequestCallBack requestCallBack = RequestUtils.sRequestCallBack;

                // An empty result keeps the decoded path, as the replace below shows.
                String path = requestCallBack.resetPath(decodedPath);

                String url = request.url().toString();

                //修改query中的参数（重置一些特定参数）
                if (!TextUtils.isEmpty(encodedQuery)) {
                    // The query is split into a map, adjusted for this path by resetParams and
                    // joined back; the new string replaces the old query text inside the URL.
                    String stringParams = RequestUtils.getStringParams(
                            requestCallBack.resetParams(decodedPath, RequestUtils.getMapParams(encodedQuery)));
                    url = url.replace(encodedQuery, stringParams);
                }


                url = url.replace(decodedPath, TextUtils.isEmpty(path) ? decodedPath : path);
                url = url.replaceAll("//", "/");

                return request.newBuilder()
                        .url(url)
                        .build();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        // Also reached when the path is empty.
        return null;
    }

    public static void main(String[] args) {
    }

    /**
     * 系统请求拦截入口
     *
     * @param chain
     * @return
     * @throws IOException
     */
    private Response process(Chain chain) throws IOException {
        Request request = chain.request();

        // Null means the rewrite did not apply, so the original request is sent.
        Request encodeRequest = changePathEncode(request);
        if (encodeRequest != null) {
            request = encodeRequest;
        }

        Response response;

        // Any failure from the chain, unchecked ones included, is rethrown as an IOException
        // carrying only the message; the original cause is not kept.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }

        // The request passed on is the rewritten one, so retries are rebuilt from it.
        return processResponse(chain, request, response);
    }


    /**
     * Computes a fresh sign over every form parameter except sign itself, with accessToken,
     * refreshToken and timestamp swapped for the values TokenManager holds now. Returns null when
     * the form has no sign field, and callers keep the old value in that case.
     */
    private String processSign(FormBody formBody, String path, boolean isHttps, Request request) {
        HetParamsMerge merge = new HetParamsMerge();
        // GET requests are signed in GET mode; every other method uses the merge's default.
        if (TextUtils.equals("GET", request.method())) {
            merge.signget(true);
        }
        merge.setPath(path);
        merge.isHttps(isHttps);

        boolean isSign = false;
        for (int i = 0; i < formBody.size(); i++) {
            String name = formBody.encodedName(i);
            String value = formBody.encodedValue(i);

            try {
                // Values are decoded before signing, so the sign covers the plain text rather than
                // the escapes; a decoding failure keeps the encoded value.
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (name.equals("sign")) {
                //表示包含这个参数
                isSign = true;
                continue;
            }

            if (name.equals("accessToken")) {
                value = TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getAccessToken() : "";
            } else if (name.equals("refreshToken")) {
                value = TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getRefreshToken() : "";
            } else if (name != null && name.equals("timestamp")) {
                value = String.valueOf(TokenManager.getInstance().getTimestamp());
            }

            merge.add(name, value);

        }

        return isSign ? merge.sign() : null;
    }

    /**
     * 签名错误处理
     *
     * @param chain
     * @param request
     * @return
     */
    private Response processSignError(Chain chain, Request request) throws IOException {
        // Rebuilds the request with a recomputed sign and sends it through processResponse again.
        // A non-GET with no body is resent as is, and its reply is returned without being checked;
        // a GET takes its parameters from the URL query.
        String method = request.method();
        FormBody formBody = (FormBody) request.body();
        if (formBody == null) {
            if (!request.method().equalsIgnoreCase("GET")) {
                return chain.proceed(request);
            } else {
                formBody = getRequestParams(request.url().encodedQuery());
            }
        }

        // Unlike processError, this path has the host's leading path removed before signing.
        String path = getPath(request, true);

        // The scheme is read from the URL text; anything not starting with "https" counts as plain
        // HTTP for signing.
        boolean isHttps = request.url().url().toString().startsWith("https");
        String sign = processSign(formBody, path, isHttps, request);

        FormBody.Builder builder = new FormBody.Builder();
        // Names and values are copied still encoded; only sign is replaced, and only when a
        // non-empty sign was computed.
        for (int i = 0; i < formBody.size(); i++) {
            String name = formBody.encodedName(i);
            String value = formBody.encodedValue(i);

            if (!TextUtils.isEmpty(name) && name.equals("sign") && !TextUtils.isEmpty(sign)) {
                value = sign;
            }

            builder.addEncoded(name, value);
        }


        Request newRequest;
        // A GET carries the parameters in the URL; other methods send them as a form body and keep
        // the URL.
        if (method.equalsIgnoreCase("GET")) {
            String query = packageParams(builder.build());

            // packageParams keeps the values encoded, so the query is set as encoded.
            HttpUrl newUrl = request.url().newBuilder()
                    .encodedQuery(query)
                    .build();
            newRequest = request.newBuilder()
                    .url(newUrl)
                    .get()
                    .build();
        } else {
            String query = packageParams(builder.build());

            newRequest = request.newBuilder()
                    .post(builder.build())
                    .build();
        }

        // The reply to the resend is checked again, so a further error can start another retry
        // while errorCount allows.
        Response response = chain.proceed(newRequest);
        return processResponse(chain, newRequest, response);
    }

    /**
     * 刷新Token
     *
     * @param chain
     * @param request
     * @return
     */
    private Response processRefreshTokenError(Chain chain, Request request) throws IOException {
        // Resends with refreshToken set to the stored refresh token, or to an empty string when no
        // auth model is held.
        return processError(chain, request, "refreshToken", TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getRefreshToken() : "");
    }

    /**
     * 授权过期
     *
     * @param chain
     * @param request
     * @return
     */
    private Response processAccessTokenError(Chain chain, Request request) throws IOException {
        // Called after a new AuthModel was obtained, so the stored access token is the new one.
        return processError(chain, request, "accessToken", TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getAccessToken() : "");
    }

    /**
     * 时间戳错误
     *
     * @param chain
     * @param request
     * @return
     */
    private Response processTimestampError(Chain chain, Request request) throws IOException {
        // Uses the server time that processResponse stored just before calling this.
        return processError(chain, request, "timestamp", TokenManager.getInstance().getTimestamp() + "");
    }

    /**
     * 异常请求重新处理
     *
     * @param chain
     * @param request
     * @param paramsName
     * @param paramsValue
     * @return
     */
    private Response processError(Chain chain, Request request, String paramsName, String paramsValue) throws IOException {
        // Resends the request with paramsName set to paramsValue and with sign, timestamp and
        // accessToken refreshed. Form bodies and GET queries are rebuilt parameter by parameter
        // and multipart bodies part by part; every branch that resends ends in processResponse for
        // the new reply.
        String method = request.method();
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            if (formBody == null) {
                if (!method.equalsIgnoreCase("GET")) {
                    return chain.proceed(request);
                } else {
                    formBody = getRequestParams(request.url().encodedQuery());
                }
            }

            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < formBody.size(); i++) {
                String name = formBody.encodedName(i);
                String value = formBody.encodedValue(i);
                if (!TextUtils.isEmpty(name)) {
                    // For timestamp and accessToken, the branches below set the same TokenManager
                    // value again after this.
                    if (name.equals(paramsName)) {
                        value = paramsValue;
                    }

                    // The sign is computed from the original formBody; processSign swaps in the
                    // current tokens and timestamp itself, so the sign matches the values sent
                    // even though later fields are not rewritten yet.
                    if (name.equals("sign")) {
                        String oldValue = value;
                        String path = getPath(request);
                        boolean isHttps = request.url().url().toString().startsWith("https");

                        //防止path编码错误
                        if (path == null || path.equalsIgnoreCase("v1")) {
                            try {
                                path = URLDecoder.decode(request.url().encodedPath(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        value = processSign(formBody, path, isHttps, request);
                        Logc.i("uuok.sign1.path:" + path + " sign:" + value + " pathSegments:" + request.url().pathSegments().toString() + " url:" + HeTLoggerInterceptor.mask(request.url()) + " encodedPath:" + request.url().encodedPath());
                        // An empty or null sign, as when the form has no sign field, keeps the old
                        // value.
                        value = TextUtils.isEmpty(value) ? oldValue : value;
                    } else if (name.equals("timestamp")) {
                        value = String.valueOf(TokenManager.getInstance().getTimestamp());
                    } else if (name.equals("accessToken")) {
                        value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                    }
                }

                //过滤掉中文字符
                try {
                    // builder.add encodes the value again, so decoding first keeps it from going
                    // out encoded twice.
                    value = URLDecoder.decode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                builder.add(name, value);
            }

            Request newRequest;
            // The query is rebuilt from the new form by packageParams and set as already encoded.
            if (method.equalsIgnoreCase("GET")) {
                String query = packageParams(builder.build());

                HttpUrl newUrl = request.url().newBuilder()
                        .encodedQuery(query)
                        .build();
                newRequest = request.newBuilder()
                        .url(newUrl)
                        .get()
                        .build();
            } else {
                String query = packageParams(builder.build());

                try {
                    query = URLDecoder.decode(query, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                newRequest = request.newBuilder()
                        .post(builder.build())
                        .build();
            }

            Response response = chain.proceed(newRequest);
            return processResponse(chain, newRequest, response);
        } else if (request.body() instanceof MultipartBody) {
            // Parts are copied in order into a new multipart body of the same type, with the
            // appId, accessToken and timestamp parts replaced by fresh values. No sign is
            // recomputed here, and paramsName is not used.
            MultipartBody body = (MultipartBody) request.body();

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(body.type());
            for (int i = 0; i < body.size(); i++) {
                MultipartBody.Part part = body.part(i);
                RequestBody requestBody = null;
                Headers headers = null;

                // The part's declared fields are read by reflection, and the Headers and the
                // RequestBody among them are picked out by type.
                Field[] fields = part.getClass().getDeclaredFields();
                for (int j = 0; j < fields.length; j++) {
                    Field field = fields[j];

                    field.setAccessible(true);
                    Object object = null;
                    try {
                        object = field.get(part);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (object instanceof Headers) {
                        headers = (Headers) object;
                        continue;
                    }
                    if (object instanceof RequestBody) {
                        requestBody = (RequestBody) object;
                        continue;
                    }
                }

                if (headers != null) {
                    // Only the first header value is matched; for parts made by createFormData
                    // that is the Content-Disposition value, such as form-data; name="timestamp".
                    String name = headers.value(0);
                    // A part with no headers or with an empty first value is left out of the new
                    // body.
                    if (!TextUtils.isEmpty(name)) {
                        if (name.equalsIgnoreCase("form-data; name=\"appId\"")) {
                            builder.addPart(MultipartBody.Part.createFormData("appId", AppConstant.APPID));
                        } else if (name.equalsIgnoreCase("form-data; name=\"accessToken\"")) {
                            builder.addPart(MultipartBody.Part.createFormData("accessToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken()));
                        } else if (name.equalsIgnoreCase("form-data; name=\"timestamp\"")) {
                            builder.addPart(MultipartBody.Part.createFormData("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp())));
                        } else {
                            // A file part, whose value also carries a filename, never equals these
                            // exact strings and is copied unchanged.
                            builder.addPart(part);
                        }
                    }
                }
            }

            // Multipart requests are always resent as POST.
            Request newRequest = request.newBuilder()
                    .post(builder.build())
                    .build();
            Response response = chain.proceed(newRequest);
            return processResponse(chain, newRequest, response);
        }

        // Reached for every other body, including no body at all; a GET without a body lands here
        // and its query is parsed instead.
        Logc.e("Unknown " + request.body());
        FormBody formBody = null;
        try {
            // A body of another type makes the cast throw; it is logged and then treated like no
            // body.
            formBody = (FormBody) request.body();
        } catch (Exception e) {
            Logc.e("----------> " + e.getMessage() + ", " + HeTLoggerInterceptor.mask(request.url()));
            e.printStackTrace();
        }
        if (formBody == null) {
            if (!method.equalsIgnoreCase("GET")) {
                // Sent unchanged, and the reply is returned without passing through
                // processResponse.
                return chain.proceed(request);
            } else {
                formBody = getRequestParams(request.url().encodedQuery());
            }
        }

        // Same rebuild as the form branch above, except the sign path comes straight from getPath
        // with no "v1" fallback.
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            String name = formBody.encodedName(i);
            String value = formBody.encodedValue(i);
            if (!TextUtils.isEmpty(name)) {
                if (name.equals(paramsName)) {
                    value = paramsValue;
                }

                if (name.equals("sign")) {
                    String oldValue = value;
                    String path = getPath(request);
                    boolean isHttps = request.url().url().toString().startsWith("https");

                    value = processSign(formBody, path, isHttps, request);
                    value = TextUtils.isEmpty(value) ? oldValue : value;
                } else if (name.equals("timestamp")) {
                    value = String.valueOf(TokenManager.getInstance().getTimestamp());
                } else if (name.equals("accessToken")) {
                    value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                }
            }
            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            builder.add(name, value);
        }

        Request newRequest;
        if (method.equalsIgnoreCase("GET")) {
            String query = packageParams(builder.build());
            HttpUrl newUrl = request.url().newBuilder()
                    .encodedQuery(query)
                    .build();
            newRequest = request.newBuilder()
                    .url(newUrl)
                    .get()
                    .build();
        } else {
            String query = packageParams(builder.build());
            try {
                query = URLDecoder.decode(query, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            newRequest = request.newBuilder()
                    .post(builder.build())
                    .build();
        }

        Response response = chain.proceed(newRequest);
        return processResponse(chain, newRequest, response);
    }

    /**
     * A form-only variant of processError: in the loop only paramsName and sign change, and the
     * old sign stays when none is computed; in a GET, timestamp and accessToken are still updated
     * by getRequestParams and packageParams.
     */
    private Response processErrorBak(Chain chain, Request request, String paramsName, String paramsValue) throws IOException {
        String method = request.method();
        FormBody formBody = (FormBody) request.body();
        if (formBody == null) {
            if (!method.equalsIgnoreCase("GET")) {
                return chain.proceed(request);
            } else {
                formBody = getRequestParams(request.url().encodedQuery());
            }
        }

        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            String name = formBody.encodedName(i);
            String value = formBody.encodedValue(i);
            if (!TextUtils.isEmpty(name)) {
                if (name.equals(paramsName)) {
                    value = paramsValue;
                }

                if (name.equals("sign")) {
                    String path = getPath(request);
                    boolean isHttps = request.url().url().toString().startsWith("https");

                    String reSign = processSign(formBody, path, isHttps, request);
                    if (!TextUtils.isEmpty(reSign)) {
                        value = reSign;
                    }
                }
            }

            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            builder.add(name, value);
        }

        Request newRequest;
        if (method.equalsIgnoreCase("GET")) {
            String query = packageParams(builder.build());
            HttpUrl newUrl = request.url().newBuilder()
                    .encodedQuery(query)
                    .build();
            newRequest = request.newBuilder()
                    .url(newUrl)
                    .get()
                    .build();
        } else {
            String query = packageParams(builder.build());
            try {
                query = URLDecoder.decode(query, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            newRequest = request.newBuilder()
                    .post(builder.build())
                    .build();
        }

        Response response = chain.proceed(newRequest);
        return processResponse(chain, newRequest, response);
    }

    /**
     * 请求异常处理
     *
     * @param chain
     * @param request
     * @return
     */
    private Response processHetException(Chain chain, Request request) throws IOException {
        // Resends the form with accessToken, refreshToken and timestamp refreshed from
        // TokenManager, always as POST and without recomputing sign. The body must be a non-null
        // FormBody, because it is cast and iterated without checks.
        FormBody formBody = (FormBody) request.body();
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            String name = formBody.encodedName(i);
            String value = formBody.encodedValue(i);
            if (!TextUtils.isEmpty(name)) {
                if (name.equals("accessToken")) {
                    value = TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getAccessToken() : "";
                } else if (name.equals("refreshToken")) {
                    value = TokenManager.getInstance().getAuthModel() != null ? TokenManager.getInstance().getAuthModel().getRefreshToken() : "";
                } else if (name != null && name.equals("timestamp")) {
                    value = String.valueOf(TokenManager.getInstance().getTimestamp());
                }
            }

            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            builder.add(name, value);
        }

        Request newRequest = request.newBuilder()
                .post(builder.build())
                .build();

        Response response = chain.proceed(newRequest);
        return processResponse(chain, newRequest, response);
    }

    /**
     * 刷新Token
     *
     * @return
     */
    private synchronized AuthModel refreshToken() {
        // Fetches a new AuthModel with a blocking call and stores it in TokenManager. The method
        // is synchronized on this instance, so concurrent expired replies wait here, and once one
        // refresh succeeds the others within 10 seconds reuse its result.
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - refreshTokenTime;
        Logc.d("uu " + duration + ", refresh token time=" + refreshTokenTime + ", current time=" + currentTime);
        // Example: last success at 50000 ms and now 55000 ms gives 5000 < 10000, so the stored
        // model is returned with no network call.
        if (duration < 1000 * 10) {
            Logc.d("Using token within 10s");
            return TokenManager.getInstance().getAuthModel();
        }

        AuthModel authModel = null;
        ApiResult<AuthModel> apiResult = null;
        Call<ApiResult<AuthModel>> call = Api.getInstance().refreshTokenSync();
        try {
            // Retrofit's body() is null for a non-2xx HTTP reply, which leads to a null return
            // without logging out.
            apiResult = call.execute().body();
        } catch (Exception e) {
            // Only an ApiException logs the user out; other failures return null, and the caller
            // then returns the original reply.
            if (e instanceof ApiException) {
                notifyLoginExit(null);

                return null;
            }

            apiResult = null;
        }

        if (apiResult != null) {
            // A non-zero code ends the session; code 0 with no data returns null without logging
            // out.
            if (apiResult.getCode() == 0) {
                if (apiResult.getData() != null) {
                    authModel = apiResult.getData();

                    // The reuse window starts only on success, so a failed attempt does not block
                    // the next one.
                    refreshTokenTime = System.currentTimeMillis();
                    TokenManager.getInstance().setAuthModel(authModel);
                }
            } else {
                //禁止用户登录
                notifyLoginExit(apiResult);
            }
        }

        return authModel;
    }

    /**
     * Ends the session in this order: posts on RxBus, cancels every queued and running call of
     * OkHttpManager's client, clears stored auth in TokenManager and notifies LoginObserver of
     * LOGOUT.
     */
    private void notifyLoginExit(ApiResult apiResult) {
        // A null result, as after an ApiException in refreshToken, is reported as "NULL";
        // otherwise the message is passed through DateTimeUtils.utc2BeiJingTime first.
        String msg = apiResult == null ? "NULL" : DateTimeUtils.utc2BeiJingTime(apiResult.getMsg());
        Logc.e("notifyLoginExit " + msg + ", " + false );

        // Subscribers to "loginout" get the message before calls are cancelled and the auth is
        // cleared.
        RxBus.getInstance().post("loginout", msg);


        // 取消所有请求
        OkHttpManager.getClient().dispatcher().cancelAll();
        //删除本地缓存数据
        TokenManager.getInstance().clearAuth();
        //登录版状态更新
        LoginObserver.getInstance().notify(LoginState.LOGOUT);

    }

    private AuthModel reLogin() throws IOException {
        return null;
    }

    /**
     * 从Url中提取参数
     *
     * @param query URL参数
     */
    private FormBody getRequestParams(String query) {
        // Turns an encoded query into a FormBody of encoded pairs so GET parameters can be
        // re-signed like a form; a null query gives null, and an empty query gives an empty form.
        if (query == null) {
            return null;
        }

        String[] pairs = query.split("&");
        if (pairs == null) {
            return null;
        }

        TreeMap<String, String> treeMap = new TreeMap<>();
        FormBody.Builder builder = new FormBody.Builder();
        for (String pairText : pairs) {
            // The query is the encoded one, so a value keeps its '&', '=' and '+'; a pair with no
            // '=', such as "flag", yields one element and is dropped. Timestamp and accessToken are
            // replaced with the current values.
            String[] pair = pairText.split("=", 2);
            // Example: "a=1&b=x%3Dy&c=" yields a=1, b=x%3Dy and c with an empty value, since the
            // limit of 2 still gives two elements for "c=".
            if (pair.length >= 2) {
                if (pair[0] != null && pair[0].equals("timestamp")) {
                    pair[1] = String.valueOf(TokenManager.getInstance().getTimestamp());
                } else if (pair[0] != null && pair[0].equals("accessToken")) {
                    pair[1] = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                }

                treeMap.put(pair[0], pair[1]);

                // addEncoded keeps the text exactly as it was in the URL, so packageParams can put
                // it back without encoding it twice.
                builder.addEncoded(pair[0], pair[1]);
            }
        }

        return builder.build();
    }

    /**
     * 从FormBody中提取参数并拼接
     *
     * @param formBody
     * @return
     */
    private String packageParams(FormBody formBody) {
        // Joins the form's encoded pairs into a query string; the list holds a name followed by
        // its value for each kept entry, which namesAndValuesToQueryString relies on.
        StringBuilder sb = new StringBuilder();

        List<String> list = new ArrayList<>();
        for (int i = 0; i < formBody.size(); i++) {
            String name = formBody.encodedName(i);
            String value = formBody.encodedValue(i);
            if (!TextUtils.isEmpty(name)) {
                list.add(name);
                // Timestamp and accessToken are overwritten once more at serialization time, so
                // the query always carries the latest stored values. Entries with an empty name
                // are skipped. Values stay encoded, so a value's '&', '=' or '+' stays in it.
                if (name.equals("timestamp")) {
                    value = String.valueOf(TokenManager.getInstance().getTimestamp());
                } else if (name.equals("accessToken")) {
                    value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                }

                list.add(value);
            }
        }

        namesAndValuesToQueryString(sb, list);

        return sb.toString();
    }

    /**
     * Writes name=value pairs joined by '&', and writes just the name when a value is null:
     * ["a","1","b",null] gives "a=1&b". The list must have even length, since index i + 1 is read
     * for every even i.
     */
    private void namesAndValuesToQueryString(StringBuilder out, List<String> namesAndValues) {
        int size = namesAndValues.size();
        for (int i = 0; i < size; i += 2) {
            String name = namesAndValues.get(i);
            String value = namesAndValues.get(i + 1);

            if (i > 0) out.append('&');
            out.append(name);
            if (value != null) {
                out.append('=');
                out.append(value);
            }
        }
    }
}
