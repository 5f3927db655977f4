/*
 * Gson fills the private fields by reflection. A reply with no code field leaves code at 0, so
 * isOk counts that reply as a success.
 */
package com.calsalio.ib.devicesdk.base.net.model;

import java.io.Serializable;

/**
 * The cloud's reply: {"code":0,"data":...,"msg":"..."}; code 0 is success.
 */
public class ApiResult<T> implements Serializable {
    private int code;
    private T data;
    private String msg;

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, so a large payload makes a long string.
        return "ApiResult{code=" + code + ", data=" + data + ", msg='" + msg + "'}";
    }
}
