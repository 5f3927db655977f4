/*
 * Callbacks reporting a download's start, byte progress, saved file path, or failure.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener;

public interface DownloadProgressListener {
    void onStart();

    void update(long bytesRead, long contentLength, boolean done);

    void onComplete(String path);

    void onFailed(Throwable throwable);
}
