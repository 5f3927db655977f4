package com.calsalio.ib.devicesdk.base.mqtt.bean;

/**
 * What OnMqttDataListener receives: HeTDevMqttSDK copies it from an MqttMsgData.
 */
public class MqttDataBean {
    private int code;
    private int errId;
    private String errMsg;
    private String jsonData;
    private String topic;
    private String deviceId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrId() {
        return errId;
    }

    public void setErrId(int errId) {
        this.errId = errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "MqttDataBean{code=" + code + ", errId=" + errId + ", errMsg='" + errMsg + "', jsonData='" + jsonData
                + "', topic='" + topic + "', deviceId='" + deviceId + "'}";
    }
}
