package com.calsalio.ib.devicesdk.base.mqtt.sdk.bean;

/**
 * A device message as HeTDevMqttSDK hands it on. code: 100 config, 101 run, 102 error data, 110
 * online state (jsonData "onlineStatus=1" online, "onlineStatus=2" offline).
 */
public class MqttMsgData {
    private int code;
    private int errId;
    private String errMsg;
    private String jsonData;
    private String topic;
    private String deviceId;

    public MqttMsgData(String topic, String deviceId, int code, String jsonData) {
        this.topic = topic;
        this.deviceId = deviceId;
        this.code = code;
        this.jsonData = jsonData;
    }

    public int getCode() {
        return code;
    }

    public int getErrId() {
        return errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getTopic() {
        return topic;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "MqttMsgData{code=" + code + ", deviceId='" + deviceId + "', jsonData='" + jsonData + "', topic='" + topic + "'}";
    }
}
