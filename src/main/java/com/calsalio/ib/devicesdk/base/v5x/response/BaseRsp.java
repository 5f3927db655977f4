/*
 * Generic response envelope holding a numeric code, a message and a typed payload, with a
 * JSON-like string form.
 */
package com.calsalio.ib.devicesdk.base.v5x.response;

public class BaseRsp<T> {

    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        // The code is always quoted, and a null msg or data prints as bare null; e.g. code 0, msg
        // "ok", data null gives {"code":"0", "msg":"ok", "data":null}.
        return "{" +
                "\"code\":\"" + code + "\"" +
                ", \"msg\":" + (msg == null ? null : "\"" + msg + "\"")  +
                ", \"data\":" + (data == null ? null : "\"" + data + "\"") +
                '}';
    }
}
