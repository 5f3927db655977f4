/*
 * Builds the parameters of one HTTP request, either as a sorted key-value map or as multipart
 * parts, and can add an app id, a timestamp and an MD5 signature to them. Callers set the URL,
 * chain the setters and add calls, and then call getParams or buildParts, which run the merge step
 * last. The signature covers the method, the normalised URL and every map entry in key order, so
 * all of these must be in place before merging. mUrl is rewritten in place by the scheme logic and
 * by setPath, and the timestamp is cached per instance.
 */
package com.calsalio.ib.devicesdk.base.net.http.sample;

import android.net.Uri;

import com.calsalio.ib.devicesdk.base.net.utils.MD5;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 组装请求参数与分段数据，可附加appId、时间戳与签名
 */
public class ParamsMerge {

    /**
     * Mutable statics shared by all instances: APPID is the value sent under the appId key, and
     * APP_SECRET is appended to the signed text but is never sent.
     */
    public static  String APPID ="YOUR_APP_ID";
    public static  String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * 通用参数
     */
    public final static class Common {
        public static final String APPID = "appId";
        public static final String TIMESTAMP = "timestamp";
        public static final String SIGN = "sign";
        public static final String ACCESSTOKEN = "accessToken";
        public static final String REFRESH_TOKEN = "refreshToken";
    }

    /**
     * TreeMap keeps keys in ascending order, which gives sign() a stable parameter order whatever
     * order add was called in.
     */
    private TreeMap<String, String> mParams = new TreeMap<>();
    private List<MultipartBody.Part> mParts = new ArrayList<>();
    private String mUrl = null;
    private boolean isHttps = true;
    private boolean accessToken = false;
    private boolean needAppId = true;
    private boolean withTimeStamp = false;
    private boolean withSign = false;
    private String path = null;
    private String method = "POST";
    //系统时间
    private Long timestamp = System.currentTimeMillis();
    //服务器时间与本地时间的误差
    private Long serverOffset = 0L;
    //允许的时间误差
    private Long aging = 9 * 60 * 1000L;



    public ParamsMerge() {
        super();
    }

    public ParamsMerge(String url) {
        mUrl = url;
    }

    public String sign() {
        StringBuilder sb = new StringBuilder(method);
        Set<String> set = mParams.keySet();
        sb.append(urlToUri());
        for (String key : set) {
            sb.append(key).append("=").append(mParams.get(key)).append("&");
        }
        // 日志中不包含密钥
        Logc.e("uuok.sign:" + sb.toString());
        sb.append(APP_SECRET);
        return MD5.encode(sb.toString());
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
        }else{
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("http://", "https://");
            }
        }

        return Uri.parse(mUrl).buildUpon().build().toString();
    }

    /**
     * Normalises the URL at once, so a URL must already be set when this is called.
     */
    public ParamsMerge isHttps(boolean isHttps) {
        this.isHttps = isHttps;
        urlToUri();
        return this;
    }
   public ParamsMerge timeStamp(boolean withTimeStamp) {
        this.withTimeStamp= withTimeStamp;
        return this;
    }


    public ParamsMerge sign(boolean withSign) {
        this.withSign = withSign;
        return this;
    }
    public ParamsMerge signget(boolean withSign) {
        this.withSign = withSign;
        this.method = "GET";
        return this;
    }

    /**
     * Acts only when isHttps is false and only on an https prefix; with isHttps true the URL is
     * left unchanged.
     */
    public ParamsMerge forceHttp() {
        if (!isHttps) {
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("https://", "http://");
            }
        }
        return this;
    }

    public ParamsMerge needAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }

    public ParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }


    public ParamsMerge add(String key, String value) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        mParams.put(key, value);
        return this;
    }

    public ParamsMerge addMap(TreeMap treeMap) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        mParams.putAll(treeMap);
        return this;
    }

    private void addJson(String key, String value) {
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), value);
    }


    public ParamsMerge addBytes(String key, byte[] bs) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), bs);
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, "streamfile.png", requestFile);
        mParts.add(part);
        return this;
    }
    //Text "text/*";
    public ParamsMerge addBytes(String mediaType, String fileName, String key, byte[] bs) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse(mediaType), bs);
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, fileName, requestFile);
        mParts.add(part);
        return this;
    }


    /**
     * Appends to whatever mUrl holds now, so each call extends it again; call it once, after the
     * URL is set.
     */
    public ParamsMerge setPath(String path) {
        this.path = path;
        mUrl = mUrl + this.path;
        return this;
    }


    /**
     * Runs the merge on every call and returns the live map. Repeated calls replace appId,
     * timestamp and sign instead of duplicating them, because the map holds one value per key.
     */
    public TreeMap getParams() {
        mergeParams();
        return mParams;
    }

    /**
     * Builds url?k1=v1&k2=v2 in the map's iteration order, appending keys and values without
     * encoding. An empty map yields the url followed by a lone ?.
     */
    public String getRequest(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        Set<String> set = params.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String key = it.next();
            sb.append(key).append("=").append(params.get(key));
            if (it.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * The order matters: appId and timestamp are written before sign() runs so the signature
     * covers them, and the stale sign is taken out first so it is not signed itself.
     */
    private ParamsMerge mergeParams() {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        if (needAppId) {
            if (mParams.containsKey(Common.APPID)) {
                mParams.remove(Common.APPID);
            }
            mParams.put(Common.APPID, APPID);
        }
        if (withTimeStamp) {
            if (mParams.containsKey(Common.TIMESTAMP)) {
                mParams.remove(Common.TIMESTAMP);
            }
            mParams.put(Common.TIMESTAMP, String.valueOf(getTimestamp()));
        }
        if (withSign) {
            if (mParams.containsKey(Common.SIGN)) {
                mParams.remove(Common.SIGN);
            }
            String sign = sign();
            mParams.put(Common.SIGN, sign);
        }
        return this;
    }


    public List<MultipartBody.Part> buildParts() {

        mergeParts();
        return mParts;
    }

    public ParamsMerge addPart(String key, String value) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        mParts.add(MultipartBody.Part.createFormData(key, value));
        return this;
    }

    private ParamsMerge mergeParts() {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        if (needAppId) {
            if (mParts.contains(Common.APPID)) {
                mParts.remove(Common.APPID);
            }
            mParts.add(MultipartBody.Part.createFormData(Common.APPID, APPID));
        }
        if (withTimeStamp) {
            if (mParts.contains(Common.TIMESTAMP)) {
                mParts.remove(Common.TIMESTAMP);
            }
            mParts.add(MultipartBody.Part.createFormData(Common.TIMESTAMP, String.valueOf(getTimestamp())));
        }
        if (withSign) {
            if (mParts.contains(Common.SIGN)) {
                mParts.remove(Common.SIGN);
            }
            // The signature is computed from mParams, so values added only as parts through
            // addPart or addBytes are not covered by it.
            String sign = sign();
            mParts.add(MultipartBody.Part.createFormData(Common.SIGN, sign));
        }
        return this;
    }

    /**
     * Returns the cached timestamp until the server-adjusted clock has moved at least aging
     * (540,000 ms) past it, then moves it to that adjusted now. Example: with timestamp 1,000,000,
     * offset 0 and clock 1,300,000, it returns 1,000,000; with clock 1,600,000 the difference is
     * 600,000 and the timestamp becomes 1,600,000.
     */
    public Long getTimestamp() {
        Long now = System.currentTimeMillis();
        now=now+serverOffset;
        Long timediff = now-timestamp;
        if (timediff >= aging) {
            timestamp = timestamp+timediff;
        }
        return timestamp;
    }

    /**
     * Stores a server time as the timestamp and its difference from the local clock as
     * serverOffset, which getTimestamp adds later. Null uses the local clock, which gives an
     * offset of about zero.
     */
    public void setTimestamp(Long  time) {
        if(time==null){
            time= System.currentTimeMillis();
        }
        timestamp =time;
        serverOffset = time-System.currentTimeMillis();
    }


}
