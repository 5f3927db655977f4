/*
 * Implements the generic HTTP side of IHeTHttpApi with no fields; each method creates a new
 * HttpApi or HeTHttpApi and then either subscribes with callbacks or blocks and returns text. The
 * plain methods hand back the raw response body as a String. The het methods first pick the host
 * and merge parameters through HetParamsMerge, then expect an ApiResult<String> envelope. Callback
 * failures use code 1 for a missing body or payload and -1 for everything else, and none of these
 * methods calls onComplete.
 */
package com.calsalio.ib.devicesdk.base.bind.api.http;

import com.google.gson.reflect.TypeToken;
import com.calsalio.ib.devicesdk.base.module.api.callback.IHeTHttpApi;
import com.calsalio.ib.devicesdk.base.module.api.callback.IHttpCallback;
import com.calsalio.ib.devicesdk.base.module.api.http.HeTHttpArgment;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.http.HeTHttpApi;
import com.calsalio.ib.devicesdk.base.net.http.HttpApi;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Action1;

/**
 * Left abstract; SampleHeTHttpApi extends it and overrides the bind-specific methods of the
 * interface.
 */
public abstract class SampleHttpApi implements IHeTHttpApi {
    @Override
    public void postJson(String baseUrl, String path,String json, final IHttpCallback httpCallback) {
        // The JSON string is posted as the body to baseUrl plus path. The reply body is read in
        // full inside the success action.
        new HttpApi().doPostJson(baseUrl,path,json).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if(responseBody==null){
                    httpCallback.onFailed(1,new Exception("responseBody is null"));
                    return ;
                }
                try {
                    // string() reads the whole body into memory, and an OkHttp ResponseBody can be
                    // read only once. An IOException during the read is reported as onFailed(-1).
                    String response = responseBody.string();
                    httpCallback.onResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    httpCallback.onFailed(-1,e);
                }

            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                httpCallback.onFailed(-1,throwable);
            }
        });
    }

    @Override
    public String postJsonSync(String baseUrl, String path, String json) throws IOException {
        // Blocks on the request, and I/O errors from the call or from reading the body reach the
        // caller as IOException. A missing body returns null rather than an empty string.
        Response<ResponseBody>  response = new HttpApi().doPostJsonSync(baseUrl,path,json);
        if(response.body()==null){
            return null;
        }
        // body() returns the same object on each call, so the null check above covers this read.
        return response.body().string();
    }

    @Override
    public void post(String baseUrl,String path, Map params, final IHttpCallback httpCallback) {
        // Same flow as postJson, but the params map is sent instead of a JSON body; the map is
        // raw, so its key and value types are not checked here.
        new HttpApi().doPost(baseUrl,path,params).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if(responseBody==null){
                    httpCallback.onFailed(1,new Exception("responseBody is null"));
                    return ;
                }
                try {
                    String response = responseBody.string();
                    httpCallback.onResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    httpCallback.onFailed(-1,e);
                }

            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                httpCallback.onFailed(-1,throwable);
            }
        });
    }

    @Override
    public String postSync(String baseUrl, String path, Map params) throws IOException {
        // Blocking form of post; it returns null for a missing body and lets IOException
        // propagate.
        Response<ResponseBody> response = new HttpApi().doPostSync(baseUrl,path,params);
        if(response.body()==null){
            return null;
        }
        return response.body().string();
    }

    @Override
    public String getSync(String baseUrl, String path, Map params) throws IOException {
        // Blocking GET with the params map; a missing body gives null.
        Response<ResponseBody> response = new HttpApi().doGetSync(baseUrl,path,params);
        if(response.body()==null){
            return null;
        }
        return response.body().string();
    }

    @Override
    public void get(String baseUrl, String path, Map params, final IHttpCallback httpCallback) {
        // GET counterpart of post, with the same null-body and read-failure codes.
        new HttpApi().doGet(baseUrl,path,params).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if(responseBody==null){
                    httpCallback.onFailed(1,new Exception("responseBody is null"));
                    return ;
                }
                try {
                    String response = responseBody.string();
                    httpCallback.onResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    httpCallback.onFailed(-1,e);
                }

            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                httpCallback.onFailed(-1,throwable);
            }
        });
    }

    @Override
    public void getUrl(String url, final IHttpCallback httpCallback) {
        // Takes one complete URL instead of a base URL and path, and sends no parameter map.
        new HttpApi().doGetUrl(url).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                if(responseBody==null){
                    httpCallback.onFailed(1,new Exception("responseBody is null"));
                    return ;
                }
                try {
                    String response = responseBody.string();
                    httpCallback.onResponse(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    httpCallback.onFailed(-1,e);
                }

            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                httpCallback.onFailed(-1,throwable);
            }
        });
    }

    /**
     * Sends a signed POST and reports the result through the callback. A non-zero server code is
     * reported as -1 with the server message, whereas SampleHeTHttpApi passes the server code on.
     */
    @Override
    public void hetPostSync(HeTHttpArgment httpArgment, final IHttpCallback httpCallback) {
        HeTHttpApi httpApi = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the generic argument, so the reply can be read as
        // ApiResult<String> and not as a raw ApiResult.
        Type  type = new TypeToken<ApiResult<String>>(){}.getType();
        // An explicit host takes priority, and only null falls back to AppGlobalHost.getHost(). An
        // empty host string is not null and is used as given.
        String host = (null == httpArgment.getHost()) ? AppGlobalHost.getHost() : httpArgment.getHost();
        String path = httpArgment.getPath();
        // Starts from the caller's parameters and passes the path plus the https, sign,
        // access-token and timestamp flags to HetParamsMerge; getParams() then yields the map that
        // is sent.
        Map<String, String> params = new HetParamsMerge()
                .addMap(httpArgment.getParams())
                .setPath(path)
                .isHttps(httpArgment.isIshttps())
                .sign(httpArgment.isSign())
                .accessToken(httpArgment.isAccessToken())
                .timeStamp(httpArgment.isTimeStamp())
                .getParams();
        //请求数据
        httpApi.<ApiResult<String>>post(host,path,params,type).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if(result==null){
                    httpCallback.onFailed(1,new Exception("response is null"));
                    return ;
                }else{
                    if(result.getCode()==0){
                        String data = result.getData();
                        // An empty string counts as success; only a null payload is failure 1.
                        if(data==null){
                            httpCallback.onFailed(1,new Exception("response getData is null"));
                            return ;
                        }else{
                            httpCallback.onResponse(data);
                        }
                    }else{
                        httpCallback.onFailed(-1,new Exception(result.getMsg()));
                    }

                }

            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
               httpCallback.onFailed(-1,throwable);
            }
        });
    }

    /**
     * Blocks until postSync returns, and an IOException reaches the caller. The result is cast to
     * String, which throws ClassCastException if postSync returns anything else.
     */
    @Override
    public String hetPostAsync(HeTHttpArgment httpArgment) throws IOException {
        HeTHttpApi httpApi = new HeTHttpApi();
        Type  type = new TypeToken<ApiResult<String>>(){}.getType();
        // Host, path and parameters are built exactly as in hetPostSync, but the result is
        // returned directly instead of going through a callback.
        String host = (null == httpArgment.getHost()) ? AppGlobalHost.getHost() : httpArgment.getHost();
        String path = httpArgment.getPath();
        Map<String, String> params = new HetParamsMerge()
                .addMap(httpArgment.getParams())
                .setPath(path)
                .isHttps(httpArgment.isIshttps())
                .sign(httpArgment.isSign())
                .accessToken(httpArgment.isAccessToken())
                .timeStamp(httpArgment.isTimeStamp())
                .getParams();
        //请求数据
        return httpApi.postSync(host,path,params,type);
    }

    /**
     * GET counterpart of hetPostSync, with the same host fallback and the same failure codes: 1
     * for missing data, -1 for a server code or stream error.
     */
    @Override
    public void hetGetSync(HeTHttpArgment httpArgment, final IHttpCallback httpCallback) {
        HeTHttpApi httpApi = new HeTHttpApi();
        Type  type = new TypeToken<ApiResult<String>>(){}.getType();
        String host = (null == httpArgment.getHost()) ? AppGlobalHost.getHost() : httpArgment.getHost();
        String path = httpArgment.getPath();
        // Calls signget where the other three het methods, including hetGetAsync, call sign.
        Map<String, String> params = new HetParamsMerge()
                .addMap(httpArgment.getParams())
                .setPath(path)
                .isHttps(httpArgment.isIshttps())
                .signget(httpArgment.isSign())
                .accessToken(httpArgment.isAccessToken())
                .timeStamp(httpArgment.isTimeStamp())
                .getParams();
        //请求数据
        httpApi.<ApiResult<String>>get(host,path,params,type).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> result) {
                if(result==null){
                    httpCallback.onFailed(1,new Exception("response is null"));
                    return ;
                }else{
                    if(result.getCode()==0){
                        String data = result.getData();
                        if(data==null){
                            httpCallback.onFailed(1,new Exception("response getData is null"));
                            return ;
                        }else{
                            httpCallback.onResponse(data);
                        }
                    }else{
                        httpCallback.onFailed(-1,new Exception(result.getMsg()));
                    }

                }

            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                httpCallback.onFailed(-1,throwable);
            }
        });
    }

    /**
     * Blocks until getSync returns; it uses sign rather than signget, and an IOException reaches
     * the caller.
     */
    @Override
    public String hetGetAsync(HeTHttpArgment httpArgment) throws IOException {
        HeTHttpApi httpApi = new HeTHttpApi();
        Type  type = new TypeToken<ApiResult<String>>(){}.getType();
        String host = (null == httpArgment.getHost()) ? AppGlobalHost.getHost() : httpArgment.getHost();
        String path = httpArgment.getPath();
        Map<String, String> params = new HetParamsMerge()
                .addMap(httpArgment.getParams())
                .setPath(path)
                .isHttps(httpArgment.isIshttps())
                .sign(httpArgment.isSign())
                .accessToken(httpArgment.isAccessToken())
                .timeStamp(httpArgment.isTimeStamp())
                .getParams();
        //请求数据
        return httpApi.getSync(host,path,params,type);
    }
}
