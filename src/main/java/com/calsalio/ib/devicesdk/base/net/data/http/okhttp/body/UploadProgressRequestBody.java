/*
 * Wraps another request body so that each chunk written to the network is reported to a listener
 * as a running byte total together with the total length. Content type and length come from the
 * wrapped body, and writeTo sends its bytes through a counting sink. The wrapped body must be set,
 * through the constructor or setRequestBody, before OkHttp calls contentType or writeTo.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.okhttp.body;

import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * README 上传RequestBody
 */
public class UploadProgressRequestBody  extends RequestBody{

    //实际的待包装请求体
    protected RequestBody delegate;
    //进度回调接口
    protected UploadProgressListener listener;
    //包装完成的BufferedSink
    protected CountingSink countingSink;


    /**
     * 构造函数，赋值
     *
     * @param listener 回调接口
     */
    public UploadProgressRequestBody(UploadProgressListener listener) {
        this.listener = listener;
    }


    /**
     * @param requestBody 待包装的请求体
     * @param listener 回调接口
     */
    public UploadProgressRequestBody(RequestBody requestBody, UploadProgressListener listener) {
        this.delegate = requestBody;
        this.listener = listener;
    }

    /**
     * Needed after the one-argument constructor, which leaves delegate null.
     */
    public void setRequestBody(RequestBody requestBody) {
        this.delegate = requestBody;
    }

    /**
     * 重写调用实际的请求体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }



    /**
     * 重写调用实际的请求体的contentLength
     *
     * @return contentLength，出错时为 -1
     */
    @Override
    public long contentLength() {
        // If the wrapped body throws, -1 (unknown length) is returned instead, and the progress
        // listener then gets -1 as the total.
        long contentLength = -1 ;
        try {
            contentLength = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    /**
     * 重写进行写入
     *
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装完成的sink,使用自定义的 CountingSink
        countingSink = new CountingSink(sink);
        // A new CountingSink is made for each writeTo, so a repeated write starts counting from
        // zero again. The buffered sink holds bytes until the final flush; without that flush the
        // last chunk would never reach CountingSink and the final progress would be missing.
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        //写入
        delegate.writeTo(bufferedSink);
        //必须调用flush
        bufferedSink.flush();
    }

    /**
     * 重新写入，代理，方便监听回调
     *
     */

    protected  final class CountingSink extends ForwardingSink {
        /**
         * Running total of bytes passed on to the real sink during the current writeTo.
         */
        private long bytesWritten = 0;

        public CountingSink(Sink sink) {
            super(sink);
        }


        /**
         * @param source Buffer
         * @param byteCount  byteCount
         * @throws IOException 异常
         */
        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Reported after each chunk: for a 20,000-byte body written in chunks of 8192, 8192
            // and 3616 bytes, the listener gets 8192, 16384 and 20000, each with total 20000.
            bytesWritten += byteCount;
            //回调上传接口
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }
}
