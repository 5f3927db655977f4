/*
 * Helpers for building OkHttp request bodies; create turns an InputStream into a body that copies
 * the stream to the connection at the moment OkHttp writes the request.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class RequestBodyUtils {
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    /**
     * A body that streams the input once, of unknown length.
     */
    public static RequestBody create(final MediaType mediaType, final InputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The stream is closed here once the copy ends or fails, so the body takes
                // ownership of it and the caller must not reuse it.
                try (Source source = Okio.source(inputStream)) {
                    sink.writeAll(source);
                }
            }
        };
    }
}
