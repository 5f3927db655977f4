/*
 * A subtype that adds no state of its own, so callers can tell these business stops apart by type,
 * while the code and message travel as in any ApiException.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception;

/**
 * A business error code that HeTInterceptor stops a request with (the user is logged out, or the
 * access token is missing). It is an ApiException, so ApiException.handleException passes it on
 * with its code.
 */
public class ApiBizException extends ApiException {

    public ApiBizException(int code, String msg) {
        super(code, msg);
    }

    public static ApiBizException handleApiException(int code, String msg) {
        return new ApiBizException(code, msg);
    }
}
