package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor;

import android.util.Log;

import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Availability is checked before the call and connection after it, through two different
        // NetworkUtil methods, so the two checks may disagree for one request.
        if (!NetworkUtil.isNetworkAvailable(AppNetDelegate.getAppContext())) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            Log.d("Okhttp", "no network");
        }

        Response originalResponse = chain.proceed(request);

        if (NetworkUtil.isConnected(AppNetDelegate.getAppContext())) {
            // The response carries the cache directives the request asked for, in place of the
            // server's.
            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        } else {
            // 60 * 60 * 24 * 28 seconds is 2,419,200 seconds, which is 28 days.
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                    .removeHeader("Pragma")
                    .build();
        }
    }
}
