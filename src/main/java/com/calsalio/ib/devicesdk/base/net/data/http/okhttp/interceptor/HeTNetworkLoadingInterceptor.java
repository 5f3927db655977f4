/*
 * Shows a loading indicator for requests whose URL path matches a tag registered beforehand, and
 * closes it when the request finishes or fails. setOkHttpTag stores tags by path. intercept looks
 * up the tag, asks the listener to start loading, and keeps the returned handle for that request.
 * In the finally block the tag and handle are removed and onComplete is called, so each registered
 * tag is used by one request only.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.OkHttpTag;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeTNetworkLoadingInterceptor implements Interceptor {

	/**
	 * Keyed by path as produced by getPath, so a tag must be registered under that same form of
	 * the path to match.
	 */
	private ConcurrentHashMap<String,OkHttpTag> okHttpMap = new ConcurrentHashMap<>() ;
	/**
	 * Keyed by the Request object itself; the same object is used in the finally block, so the
	 * lookup there finds the handle stored before proceed.
	 */
	private ConcurrentHashMap<Object,Object> loadings = new ConcurrentHashMap<>() ;
	private NetworkLoadingListener loadingListener ;

	public HeTNetworkLoadingInterceptor() {
	}

	public HeTNetworkLoadingInterceptor(NetworkLoadingListener loadingListener) {
		this();
		this.loadingListener = loadingListener ;
	}

	public void setOkHttpTag(OkHttpTag tag){
		if (tag != null){
			// A tag with no path is stored under "", which intercept never looks up, because it
			// skips empty paths.
			this.okHttpMap.put(TextUtils.isEmpty(tag.getPath()) ? "" : tag.getPath(), tag) ;
		}
	}

	public void setLoadingListener(NetworkLoadingListener loadingListener ){
		this.loadingListener = loadingListener;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		try {
			if (request != null){
                String path = getPath(request);
                if (! TextUtils.isEmpty(path)){
                    OkHttpTag okHttpTag = okHttpMap.get(path);
                    if (loadingListener != null && okHttpTag != null){
                        // A null return from onLoading stores nothing, but onComplete is still
                        // called in the finally block if the tag was present, with a null handle.
                        Object loading = loadingListener.onLoading(okHttpTag.getShowMsg());
                        if (loading != null){
                            loadings.put(request, loading);
                        }
                    }

                }
			}
			return chain.proceed(request);
		}catch (Exception e){
			throw e ;
		}finally {
            if (request != null){
                String path = getPath(request);
                //网络链接停止加载Loading
                if (! TextUtils.isEmpty(path)){
                    // Removing the tag means a second request to the same path gets no loading
                    // indicator unless setOkHttpTag is called again.
                    OkHttpTag removedTag = okHttpMap.remove(path);
                    Object loading = loadings.remove(request);
                    // a loading shown for this request ends with it, though an earlier request took the tag
                    if (loadingListener != null && (removedTag != null || loading != null)){
                        loadingListener.onComplete(loading);
                    }
                }
            }
		}
	}

	private String getPath(Request request) {
		String path = null ;
		HttpUrl httpUrl = request.url();
		int size = httpUrl.pathSize();
		if (size > 0){
			// Takes the decoded URI path and removes every occurrence of AppGlobalHost.getHost()
			// from it. Returns null when the URL has no path segments, and intercept then skips
			// the request.
			path = httpUrl.uri().getPath().replace(AppGlobalHost.getHost(), "") ;
            Logc.d(path);
        }
		return path;
	}





}
