package com.calsalio.ib.devicesdk.base.mqtt.bean;

import org.json.JSONObject;

/**
 * The outer part of a message: its type, timestamp, the data object and the whole text.
 */
public class HeTMqData {
    private String json;
    private int type;
    private long timestamp;
    private JSONObject data;

    public void setJson(String json) {
        this.json = json;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
