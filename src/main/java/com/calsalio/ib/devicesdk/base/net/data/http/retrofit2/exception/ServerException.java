/*
 * An unchecked exception that carries the server's numeric error code alongside its message;
 * getErrCode reads the code back.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception;

/**
 * An error that the server reported, with its code.
 */
public class ServerException extends RuntimeException {
    private final int errCode;

    public ServerException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
