package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor;

import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request and, when asked, its text reply; the reply is peeked, not consumed.
 */
public class HeTLoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public HeTLoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logc.d(tag + " --> " + request.method() + " " + mask(request.url()));
        // This is wall-clock time around chain.proceed, so the elapsed figure covers the network
        // and every later interceptor in the chain.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Logc.d(tag + " <-- " + response.code() + " " + mask(request.url()) + " (" + (System.currentTimeMillis() - start) + "ms)");
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (showResponse && type != null && ("text".equals(type.type()) || "json".equals(type.subtype()))) {
            // peekBody copies the body into a buffer and leaves the original unread, so the caller
            // can still consume the reply. Long.MAX_VALUE lets it copy the whole body.
            Logc.d(tag + " " + print(response.peekBody(Long.MAX_VALUE).string(), request));
        }
        return response;
    }

    /**
     * One log line for a reply: method, url and body, the tokens masked.
     */
    public static String print(String result, Request request) {
        return mask(request.method() + " " + request.url() + " result=" + result);
    }

    /**
     * The text with the value of each accessToken and refreshToken, as a query or form field, a
     * map entry or a JSON string, shown as ***.
     */
    public static String mask(Object text) {
        // Group 1 keeps the name and group 2 the separator, either = or a quote, colon and quote.
        // The value runs up to the next &, quote, comma, brace or whitespace. For example,
        // accessToken=abc&x=1 becomes accessToken=***&x=1.
        return String.valueOf(text).replaceAll("(accessToken|refreshToken)(=|\"\\s*:\\s*\")[^&\",}\\s]*", "$1$2***");
    }
}
