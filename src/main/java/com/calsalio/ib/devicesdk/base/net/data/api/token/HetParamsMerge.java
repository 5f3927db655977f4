/*
 * Builds the query parameters and multipart parts of one API request, and signs them. A caller
 * sets the target with setPath, may set the scheme, the method or a body map, and adds params or
 * parts. It then calls getParams or buildParts, which merge in appId, the access token from
 * TokenManager, an optional timestamp and a sign. The sign is taken over the method, the full URL,
 * the sorted params and the app secret. setPath and urlToUri rewrite mUrl in place, so the sign
 * covers whatever URL exists when merging runs. The static flags apply to every instance.
 */
package com.calsalio.ib.devicesdk.base.net.data.api.token;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.body.UploadProgressRequestBody;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.RequestBodyUtils;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.RequestUtils;
import com.calsalio.ib.devicesdk.base.net.utils.MD5;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HetParamsMerge {

    /**
     * When set, isHttps(true) is turned into plain http for every instance.
     */
    public static boolean forceHttp;
    /**
     * When set, each setPath call prints a stack trace, to show who issued the request.
     */
    public static boolean showCallStack;

    /**
     * A TreeMap keeps keys sorted, so sign() concatenates them in a fixed order and both sides can
     * rebuild the same string.
     */
    private TreeMap<String, String> mParams = new TreeMap<>();
    private List<MultipartBody.Part> mParts = new ArrayList<>();
    private String path;
    private String mUrl = null;
    private boolean isHttps = true;
    private boolean needAppId = true;
    /**
     * Taken from the global flag when the object is built; accessToken(boolean) can change it
     * later.
     */
    private boolean accessToken = AppNetDelegate.forceAccessToken;
    /**
     * Whether a timestamp and a sign are added. By default every request is signed.
     */
    private boolean withTimeStamp = false;
    private boolean withSign = true;
    /**
     * The path exactly as passed to setPath, before resetPath; the request callback looks up the
     * method and params by this key.
     */
    private String unDealPath;
    /**
     * The first piece of the signed string; POST unless one of the
     * sign/signPut/signDelete/signget/fixConfig calls changes it.
     */
    private String method = "POST";
    /**
     * Stays null until addBodyMap is called. Its entries are then signed together with mParams but
     * are never copied into mParams.
     */
    private TreeMap<String, Object> bodyMap = null;

    public HetParamsMerge() {
        // Starts from the global host; a relative path given to setPath is appended to it.
        mUrl = AppGlobalHost.getHost();
    }

    public HetParamsMerge(String url) {
        mUrl = url;
    }

    /**
     * The raw TreeMap is copied entry by entry, so a later call overwrites earlier values for the
     * same keys.
     */
    public HetParamsMerge addBodyMap(TreeMap bodyMap) {
        if (this.bodyMap == null) {
            this.bodyMap = new TreeMap<>();
        }
        this.bodyMap.putAll(bodyMap);
        return this;
    }

    public String sign() {
        StringBuilder result = new StringBuilder(method);
        String uri = urlToUri();
        result.append(uri);
        if (bodyMap != null) {
            TreeMap signedParams = new TreeMap();
            signedParams.putAll(mParams);
            // bodyMap is merged second, so on a duplicate key its value is the one that gets
            // signed.
            signedParams.putAll(bodyMap);
            for (Object key : signedParams.keySet()) {
                result.append(key).append("=").append(signedParams.get(key)).append("&");
            }
        } else {
            for (String key : mParams.keySet()) {
                result.append(key).append("=").append(mParams.get(key)).append("&");
            }
        }
        // log the signed content without the app secret, the tokens masked
        Logc.e("uuok.sign:" + HeTLoggerInterceptor.mask(result));
        result.append(AppConstant.APP_SECRET);
        return MD5.encode(result.toString());
    }

    private String urlToUri() {
        if (!mUrl.contains("://")) {
            if (isHttps) {
                mUrl = "https://" + mUrl;
            } else {
                mUrl = "http://" + mUrl;
            }
        }

        if (!isHttps) {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("https://", "http://");
            }
        } else {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("http://", "https://");
            }
        }
        Uri.Builder builder = Uri.parse(mUrl).buildUpon();
        return builder.build().toString();
    }

    public HetParamsMerge isHttps(boolean isHttps) {
        // The global forceHttp flag wins over the argument.
        if (forceHttp) {
            isHttps = false;
        }
        this.isHttps = isHttps;
        // Called at once so mUrl carries the chosen scheme even before sign() runs.
        urlToUri();
        return this;
    }

    public HetParamsMerge timeStamp(boolean withTimeStamp) {
        this.withTimeStamp = withTimeStamp;
        return this;
    }

    /**
     * The method comes from the request callback, keyed by unDealPath, so setPath must be called
     * first. A null or empty answer falls back to POST.
     */
    public HetParamsMerge sign(boolean isPost) {
        method = RequestUtils.sRequestCallBack.requestMethod(unDealPath);
        method = TextUtils.isEmpty(method) ? "POST" : method;
        return this;
    }

    public HetParamsMerge signPut() {
        method = "PUT";
        return this;
    }

    public HetParamsMerge signDelete() {
        method = "DELETE";
        return this;
    }

    public HetParamsMerge signget(boolean isGet) {
        method = "GET";
        return this;
    }

    public HetParamsMerge forceHttp() {
        if (!isHttps) {
            if (mUrl.contains("://"))
                mUrl = mUrl.replace("https://", "http://");
        }
        return this;
    }

    public HetParamsMerge needAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }

    public HetParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        // The global forceAccessToken flag turns a false argument back into true.
        if (AppNetDelegate.forceAccessToken) {
            this.accessToken = true;
        }
        return this;
    }

    public HetParamsMerge add(String key, String value) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        // A duplicate key replaces the earlier value.
        mParams.put(key, value);
        return this;
    }

    public HetParamsMerge addMap(TreeMap map) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        mParams.putAll(map);
        return this;
    }

    private void addJson(String key, String json) {
        MediaType type = MediaType.parse("application/json; charset=UTF-8");
        RequestBody requestBody = RequestBody.create(type, json);
    }

    public HetParamsMerge addFiles(String key, File file, UploadProgressListener listener) {
        if (AppNetDelegate.signWithPartsParam) {
            add(key, file.getName());
        }

        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse("text/*"), file);
        if (listener != null) {
            RequestBody requestBody = new UploadProgressRequestBody(requestFile, listener);
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, file.getName(), requestBody);
            mParts.add(body);
        } else {
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, file.getName(), requestFile);
            mParts.add(body);
        }
        return this;
    }

    public HetParamsMerge addFile(String key, File file, UploadProgressListener listener) {
        if (AppNetDelegate.signWithPartsParam) {
            add(key, file.getName());
        }

        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        if (listener != null) {
            RequestBody requestBody = new UploadProgressRequestBody(requestFile, listener);
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, file.getName(), requestBody);
            mParts.add(body);
        } else {
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, file.getName(), requestFile);
            mParts.add(body);
        }
        return this;
    }

    /**
     * The given name is both the part's file name and, when signWithPartsParam is set, the signed
     * value.
     */
    public HetParamsMerge addBitmap(String key, Bitmap bitmap, String name, UploadProgressListener listener) {
        if (AppNetDelegate.signWithPartsParam) {
            add(key, name);
        }

        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        // The bitmap goes as an encoded PNG image, lossless, so the server can decode it.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        byte[] data = buffer.toByteArray();

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), data);

        if (listener != null) {
            RequestBody requestBody = new UploadProgressRequestBody(requestFile, listener);
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, name, requestBody);
            mParts.add(body);
        } else {
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, name, requestFile);
            mParts.add(body);
        }
        return this;
    }

    /**
     * Uses a fixed file name and adds nothing to mParams, so this part is never covered by the
     * sign.
     */
    public HetParamsMerge addBytes(String key, byte[] data) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        MultipartBody.Part body = MultipartBody.Part.createFormData(key, "streamfile.png", RequestBody.create(MediaType.parse("image/*"), data));

        mParts.add(body);
        return this;
    }

    /**
     * The caller chooses the media type and the file name; like the other addBytes, nothing is
     * added to mParams.
     */
    public HetParamsMerge addBytes(String mediaType, String fileName, String key, byte[] data) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        MultipartBody.Part body = MultipartBody.Part.createFormData(key, fileName, RequestBody.create(MediaType.parse(mediaType), data));
        mParts.add(body);
        return this;
    }

    /**
     * The stream is wrapped through RequestBodyUtils, under a fixed part file name; nothing is
     * added to mParams.
     */
    public HetParamsMerge addInputStream(String key, InputStream inputStream, UploadProgressListener listener) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        RequestBody requestFile = RequestBodyUtils.create(RequestBodyUtils.MEDIA_TYPE_MARKDOWN, inputStream);
        if (listener != null) {
            RequestBody requestBody = new UploadProgressRequestBody(requestFile, listener);
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, "clife.png", requestBody);
            mParts.add(body);
        } else {
            MultipartBody.Part body = MultipartBody.Part.createFormData(key, "clife.png", requestFile);
            mParts.add(body);
        }

        return this;
    }


    public HetParamsMerge setPath(String path) {
        if (showCallStack) {
            new Throwable().printStackTrace();
        }
        unDealPath = path;
        String p = RequestUtils.sRequestCallBack.resetPath(path);
        if (TextUtils.isEmpty(p)) {
            p = path;
        }
        this.path = p;
        if (p.startsWith("https") || p.startsWith("http")) {
            this.mUrl = p;
        } else {
            this.mUrl = this.mUrl + p;
        }
        return this;
    }

    /**
     * The callback may swap in a new map for unDealPath, and a null result keeps the current one.
     * After merging, the same map object is returned. A repeat call recomputes appId, token,
     * timestamp and sign rather than stacking them.
     */
    public TreeMap getParams() {
        TreeMap treeMap = RequestUtils.sRequestCallBack.resetParams(unDealPath, mParams);
        mParams = treeMap == null ? mParams : treeMap;
        mergeParams();
        Logc.i("uuokhttp:" + getRequest(mUrl, mParams));
        return mParams;
    }

    /**
     * Used only to build the log line.
     */
    private String getRequest(String baseUrl, Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl).append("?");

        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // the tokens are masked, this string is only written to the log
            String value = "accessToken".equals(key) || "refreshToken".equals(key) ? "***" : mParams.get(key);
            builder.append(key).append("=").append(value);
            if (iterator.hasNext()) {
                builder.append("&");
            }

        }

        return builder.toString();
    }

    /**
     * The sign is computed last so that it covers appId, the token and the timestamp placed just
     * before it. When the token is empty, the accessToken key is left out entirely.
     */
    private HetParamsMerge mergeParams() {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        if (needAppId) {
            if (mParams.containsKey("appId")) {
                mParams.remove("appId");
            }
            mParams.put("appId", AppConstant.APPID);
        }
        if (accessToken) {
            if (mParams.containsKey("accessToken")) {
                mParams.remove("accessToken");
            }
            String token = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                mParams.put("accessToken", token);
            }

        }
        if (withTimeStamp) {
            if (mParams.containsKey("timestamp")) {
                mParams.remove("timestamp");
            }
            // The global flag chooses between the raw local clock and TokenManager's
            // server-aligned timestamp, which only moves forward in steps.
            if (AppNetDelegate.useLocalTimestamp) {
                mParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
            } else {
                mParams.put("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()));
            }
        }
        if (withSign) {
            if (mParams.containsKey("sign")) {
                mParams.remove("sign");
            }
            String sign = sign();
            mParams.put("sign", sign);
        }
        return this;
    }

    /**
     * Runs mergeParts on each call and returns the list this object keeps.
     */
    public List<MultipartBody.Part> buildParts() {
        mergeParts();
        return mParts;
    }

    /**
     * Adds a plain form field; it is not put in mParams, so it is not signed.
     */
    public HetParamsMerge addPart(String key, String value) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        mParts.add(MultipartBody.Part.createFormData(key, value));
        return this;
    }

    /**
     * Sets only the path field; mUrl is left unchanged. A method that is neither GET nor POST is
     * logged, and the current method is kept.
     */
    public HetParamsMerge fixConfig(AppNetDelegate.ApiConfig config) {
        if (config != null) {
            path = config.getPath();
            if (config.isGet()) {
                signget(true);
            } else if (config.isPost()) {
                method = "POST";
            } else {
                Logc.e("ERROR! Slipped in unknown method " + config.getMethod());
            }
        }
        return this;
    }

    /**
     * With signWithPartsParam set, mergeParams runs first, so the timestamp and sign parts below
     * are copied from mParams and match the signed params. Otherwise the timestamp comes fresh
     * from TokenManager and the sign from sign() over mParams as it stands. Unlike mergeParams,
     * the token part is added even when it is empty.
     */
    private HetParamsMerge mergeParts() {
        if (AppNetDelegate.signWithPartsParam) {
            mergeParams();
        }
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        if (needAppId) {
            if (mParts.contains("appId")) {
                mParts.remove("appId");
            }
            mParts.add(MultipartBody.Part.createFormData("appId", AppConstant.APPID));
        }
        if (accessToken) {
            if (mParts.contains("accessToken")) {
                mParts.remove("accessToken");
            }
            String token = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            mParts.add(MultipartBody.Part.createFormData("accessToken", token));
        }
        if (withTimeStamp) {
            if (mParts.contains("timestamp")) {
                mParts.remove("timestamp");
            }

            if (AppNetDelegate.signWithPartsParam) {
                String ts = mParams.get("timestamp");
                ts = ts == null ? "0" : ts;
                mParts.add(MultipartBody.Part.createFormData("timestamp", ts));
            } else {
                mParts.add(MultipartBody.Part.createFormData("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp())));
            }
        }
        if (withSign) {
            if (mParts.contains("sign")) {
                mParts.remove("sign");
            }
            String sign = null;
            if (AppNetDelegate.signWithPartsParam) {
                sign = mParams.get("sign");
            } else {
                sign = sign();
            }
            mParts.add(MultipartBody.Part.createFormData("sign", sign));
        }
        return this;
    }
}
