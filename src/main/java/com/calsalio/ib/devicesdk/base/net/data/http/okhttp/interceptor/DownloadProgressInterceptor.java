/*
 * Wraps each response body so that reading it reports how many bytes have been read so far against
 * the length. intercept lets the request through the rest of the chain, then swaps in a
 * ProgressBody. Its source() wraps the real source once in a counting ForwardingSource, and every
 * read calls the listener with the running total, the content length and whether the end was
 * reached. Progress is reported only as the caller reads, so a body nobody reads reports nothing.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.interceptor;

import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.DownloadProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports a download's progress to the listener as the body is read.
 */
public class DownloadProgressInterceptor implements Interceptor {
    private final DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // With no listener or no body there is nothing to report, so the response passes through
        // untouched.
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body())).build();
    }

    private class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is made once and cached, so every caller shares one running total
            // instead of starting a new count at zero.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long total = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // At end of stream read is -1, which must not lower the total. For
                        // example, reads of 8192, then 4000, then -1 give totals of 8192, 12192
                        // and 12192, and only the last has done set to true.
                        total += read == -1 ? 0 : read;
                        // contentLength is -1 when the server sends no length, and the listener
                        // receives that value as it is.
                        listener.update(total, body.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
