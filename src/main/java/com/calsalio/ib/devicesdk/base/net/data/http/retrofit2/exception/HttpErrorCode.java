/*
 * Error code constants used when building ApiException. The top-level ints are internal categories
 * that handleException assigns by failure type, each paired with a message string taken from
 * StringConstant. The nested HttpStatusCode class pairs standard HTTP status codes with their own
 * strings.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception;

import com.calsalio.ib.devicesdk.base.config.StringConstant;

/**
 * Holds only static constants. Code reads the values directly and never needs an instance.
 */
public final class HttpErrorCode {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORD_ERROR = 1002;
    /**
     * 协议错误
     */
    public static final int HTTP_ERROR = 1003;

    /**
     * 证书出错
     */
    public static final int SSL_ERROR = 1005;

    /**
     * 连接超时
     */
    public static final int TIMEOUT_ERROR = 1006;


    /**
     * The int constants sit apart from their strings, so a new category needs both an int and a
     * string here and a branch in handleException that ties them together.
     */
    public static final String UNKNOWN_STRING = StringConstant.common_basic_UNKNOWN_STRING;

    /**
     * 解析错误
     */
    public static final String PARSE_ERROR_STRING = StringConstant.common_basic_PARSE_ERROR_STRING;

    /**
     * 网络错误
     */
    public static final String NETWORD_ERROR_STRING = StringConstant.common_basic_NETWORD_ERROR_STRING;

    /**
     * 证书出错
     */
    public static final String SSL_ERROR_STRING = StringConstant.common_basic_SSL_ERROR_STRING;

    /**
     * 连接超时
     */
    public static final String TIMEOUT_ERROR_ERRORSTRING = StringConstant.common_basic_TIMEOUT_ERROR_ERRORSTRING;


    /**
     * Standard HTTP status values that handleException switches on. The strings are what it stores
     * in msg for each status before replacing it with SERVER_ERROR_TRY.
     */
    public static final class HttpStatusCode {
        /**
         * 认证错误 401
         */
        public static final int UNAUTHORIZED = 401;

        public static final String UNAUTHORIZED_STRING = StringConstant.common_basic_UNAUTHORIZED_STRING;

        /**
         * 服务器拒绝请求 403
         */
        public static final int FORBIDDEN = 403;

        public static final String FORBIDDEN_STRING = StringConstant.common_basic_FORBIDDEN_STRING;

        /**
         * 404
         */
        public static final int NOT_FOUND = 404;

        public static final String NOT_FOUND_STRING = StringConstant.common_basic_NOT_FOUND_STRING;
        /**
         * 请求超时 408
         */
        public static final int REQUEST_TIMEOUT = 408;

        public final static String REQUEST_TIMEOUT_STRING = StringConstant.common_basic_REQUEST_TIMEOUT_STRING;
        /**
         * 服务器错误 500
         */
        public final static int INTERNAL_SERVER_ERROR = 500;
        public final static String INTERNAL_SERVER_ERROR_STRING = StringConstant.common_basic_INTERNAL_SERVER_ERROR_STRING;
        /**
         * 502
         */
        public final static int BAD_GATEWAY = 502;
        public final static String BAD_GATEWAY_STRING = StringConstant.common_basic_BAD_GATEWAY_STRING;
        /**
         * 服务不可用 503
         */
        public final static int SERVICE_UNAVAILABLE = 503;
        public final static String SERVICE_UNAVAILABLE_STRING = StringConstant.common_basic_SERVICE_UNAVAILABLE_STRING;
        /**
         * 504
         */
        public final static int GATEWAY_TIMEOUT = 504;
        public final static String GATEWAY_TIMEOUT_STRING = StringConstant.common_basic_GATEWAY_TIMEOUT_STRING;
        /**
         * Used by the default branch of the status switch for any status not listed above, such as
         * 400 or 429.
         */
        public final static String UNKNOW_STRING = StringConstant.common_basic_UNKNOW_STRING;
        /**
         * Every HTTP and parse failure path in handleException ends with msg set to this string,
         * whatever status-specific string was set before it.
         */
        public final static String SERVER_ERROR_TRY = StringConstant.common_basic_SERVER_ERROR_TRY;
    }
}
