package com.calsalio.ib.devicesdk.base.mqtt.bean;

import org.json.JSONObject;

/**
 * The device part of a message: device id, type (1 bind ... 7 offline) and its data object, also
 * as text.
 */
public class HeTDevMqData {
    private String deviceId;
    private int type;
    private JSONObject data;
    private String json;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
