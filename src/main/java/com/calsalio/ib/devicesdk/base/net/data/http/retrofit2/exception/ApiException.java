/*
 * Turns failures from Retrofit and RxJava HTTP calls into one unchecked exception type with an
 * error code, a short user message (msg) and a longer diagnostic text (displayMessage).
 * handleException sorts any Throwable by type into an HttpErrorCode category and picks the message
 * string. isOk decides which server envelope codes count as success. getMessage is overridden to
 * return msg. Because of that, the order of msg and code assignments relative to setDisplayMessage
 * decides what the diagnostic suffix contains.
 */
package com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.calsalio.ib.devicesdk.base.config.StringConstant;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * http异常
 */

public class ApiException extends RuntimeException {

    /**
     * Holds either an HttpErrorCode category or a server envelope code. The constructors that take
     * only a String, or only a Throwable, leave it at 0.
     */
    public int code;
    public String msg;
    /**
     * HTTP status of the response. Only handleException sets it, and only for HttpException; every
     * other path leaves it 0.
     */
    public int httpcode;
    /**
     * Always written through setDisplayMessage, so it ends with a "(message:...,code:...)" suffix
     * built from the state at the time of that call.
     */
    public String displayMessage;

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * setDisplayMessage runs before msg is assigned, so msg is still null and the suffix has no
     * message part: new ApiException(5, "x") gives displayMessage "detail:x(code:5)".
     */
    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        setDisplayMessage("detail:" + msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ApiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    /**
     * msg is assigned before setDisplayMessage, so the suffix repeats it. A cause with message "t"
     * and code 1003 yields "t,throwable=<cause>(message:t,code:1003)".
     */
    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        msg = throwable.getMessage();
        setDisplayMessage(throwable.getMessage() + ",throwable=" + throwable.toString());
    }

    /**
     * 是否服务器返回成功
     */
    public static boolean isOk( int code) {

        // Success means code 0 or one of the codes listed in isPublicIgnoreCode. Every other
        // value, negatives included, is a failure.
        if (isSucessCode(code)) {
            return true;
        }
        if (isPublicIgnoreCode(code)) {
            return true;
        }

        return false;
    }


    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return msg;
    }


    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        // The suffix reads msg and code at call time. A later setMsg does not refresh it. With msg
        // "m" and code 7, input "d" becomes "d(message:m,code:7)".
        this.displayMessage = displayMessage + "(" + (TextUtils.isEmpty(getMessage()) ? "" : "message:" + getMessage() + ",") + "code:" + code + ")";
    }

    /**
     * 视为成功处理的公共错误码
     */
    public static boolean isPublicIgnoreCode(int code) {

        // These eight codes are accepted as success by isOk. Any other code falls through to
        // false.
        switch (code) {
            case 100021006:
            case 100022000:
            case 100022001:
            case 100022006:

            case 100010102:
            case 100010101:
            case 100010104:
            case 100010105:
                return true;
        }

        return false;
    }

    public static boolean isSucessCode(int code) {
        if (code == 0) {
            return true;
        }
        return false;
    }


    /**
     * 将异常转换为ApiException
     */
    public static ApiException handleException(Throwable e) {
        // Checks the cause type in a fixed order, and each branch returns. Only the ApiException
        // branch hands back the same object; every other branch wraps the cause in a new
        // ApiException.
        if (e instanceof HttpException) {       //HTTP错误
            HttpException httpException = (HttpException) e;
            String urlMsg = "";
            String rawMsg = "";
            String errorBodyMsg = "";
            try {
                // The three reads run in this order. If one throws, for example because errorBody
                // is null, that string and the ones after it stay "" and the exception is only
                // printed.
                errorBodyMsg = httpException.response().errorBody().string();
                rawMsg = httpException.response().raw().toString();
                urlMsg = httpException.response().raw().request().url().toString();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ApiException apiException = new ApiException(e, HttpErrorCode.HTTP_ERROR);
            // Replaces the text set by the constructor. The suffix still carries the cause's
            // message, because msg has not been overwritten yet.
            apiException.setDisplayMessage(urlMsg + "," + rawMsg + "," + errorBodyMsg);
            apiException.httpcode = httpException.code();
            // In every case the status-specific string is replaced at once by SERVER_ERROR_TRY, so
            // msg ends the same for all statuses. The actual status is kept only in httpcode.
            switch (httpException.code()) {
                case HttpErrorCode.HttpStatusCode.UNAUTHORIZED:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.UNAUTHORIZED_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
                case HttpErrorCode.HttpStatusCode.FORBIDDEN:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.FORBIDDEN_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
                case HttpErrorCode.HttpStatusCode.NOT_FOUND:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.NOT_FOUND_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
                case HttpErrorCode.HttpStatusCode.REQUEST_TIMEOUT:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.REQUEST_TIMEOUT_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
                case HttpErrorCode.HttpStatusCode.GATEWAY_TIMEOUT:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.GATEWAY_TIMEOUT_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
                case HttpErrorCode.HttpStatusCode.INTERNAL_SERVER_ERROR:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.INTERNAL_SERVER_ERROR_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
                case HttpErrorCode.HttpStatusCode.BAD_GATEWAY:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.BAD_GATEWAY_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
                case HttpErrorCode.HttpStatusCode.SERVICE_UNAVAILABLE:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVICE_UNAVAILABLE_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
                default:
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.UNKNOW_STRING);
                    apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
                    break;
            }
            return apiException;
        } else if (e instanceof ApiException) {      //服务器返回的错误
            // Returned as-is: code and displayMessage are unchanged. Only code 100010100 gets its
            // msg replaced, and displayMessage is not rebuilt.
            ApiException apiException = (ApiException) e;
            if(apiException.getCode()==100010100){
                apiException.setMsg(StringConstant.common_basic_no_access_token);
            }
            return apiException;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof EOFException
                ) {
            // Covers Gson, org.json, Android parse and early end-of-stream failures. As in the
            // HTTP branch, the final msg is SERVER_ERROR_TRY.
            ApiException apiException = new ApiException(e, HttpErrorCode.PARSE_ERROR);
            apiException.setMsg(HttpErrorCode.PARSE_ERROR_STRING);
            apiException.setMsg(HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY);
            return apiException;
        } else if (e instanceof ConnectException) {
            // ConnectException and UnknownHostException both map to NETWORD_ERROR with the same
            // message.
            ApiException apiException = new ApiException(e, HttpErrorCode.NETWORD_ERROR);
            apiException.setMsg(HttpErrorCode.NETWORD_ERROR_STRING);
            return apiException;
        } else if (e instanceof SSLHandshakeException) {
            ApiException apiException = new ApiException(e, HttpErrorCode.SSL_ERROR);
            apiException.setMsg(HttpErrorCode.SSL_ERROR_STRING);
            return apiException;
        } else if (e instanceof ConnectTimeoutException) {
            // Apache's ConnectTimeoutException and SocketTimeoutException share TIMEOUT_ERROR and
            // its string.
            ApiException apiException = new ApiException(e, HttpErrorCode.TIMEOUT_ERROR);
            apiException.setMsg(HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING);
            return apiException;
        } else if (e instanceof SocketTimeoutException) {
            ApiException apiException = new ApiException(e, HttpErrorCode.TIMEOUT_ERROR);
            apiException.setMsg(HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING);
            return apiException;
        }else if (e instanceof UnknownHostException) {//当前弱网络 或者 网络不可用
            ApiException apiException = new ApiException(e, HttpErrorCode.NETWORD_ERROR);
            apiException.setMsg(HttpErrorCode.NETWORD_ERROR_STRING);
            return apiException;
        } else {
            // This is the only branch that rebuilds displayMessage after setting msg, giving
            // "<UNKNOWN_STRING>,e=<cause>" followed by "(message:<UNKNOWN_STRING>,code:1000)".
            ApiException apiException = new ApiException(e, HttpErrorCode.UNKNOWN);
            apiException.setMsg(HttpErrorCode.UNKNOWN_STRING);
            apiException.setDisplayMessage(apiException.getMsg() + ",e=" + e.toString());
            return apiException;
        }
    }
}
