/*
 * Bundles an outgoing JSON payload with its callback, a send-type code and optional extra data;
 * json and callback are fixed at construction, while type and data are set by chaining.
 */
package com.calsalio.ib.devicesdk.base.device.control.bean;

import com.calsalio.ib.devicesdk.base.device.control.callback.ICtrlCallback;

import java.io.Serializable;

public class SendPacketData<T> implements Serializable {
    /**
     * 0：立即发送
     * 1：直接通过wifi发送，等待回调，如果超时，则走蓝牙，如果蓝牙还是超时，则进行重发
     * 2：直接通过蓝牙发送
     */
    private int type;
    private T data;       //扩展传入的数据
    private String json;
    private ICtrlCallback callback;

    public int getType() {
        return type;
    }

    /**
     * Returns the raw type, so a chain loses T; nothing keeps type within the listed codes, and it
     * stays 0 unless set.
     */
    public SendPacketData setType(int type) {
        this.type = type;
        return this;
    }

    public SendPacketData(String json, ICtrlCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    public T getData() {
        return data;
    }

    public SendPacketData setData(T data) {
        this.data = data;
        return this;
    }

    public String getJson() {
        return json;
    }

    public ICtrlCallback getCallback() {
        return callback;
    }
}
