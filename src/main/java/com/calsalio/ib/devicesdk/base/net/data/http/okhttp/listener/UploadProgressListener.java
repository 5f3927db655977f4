/*
 * Callback reporting bytes written so far against total upload length.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener;

public interface UploadProgressListener {

    void onRequestProgress(long bytesWritten, long contentLength);
}
