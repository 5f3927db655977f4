package com.calsalio.ib.devicesdk.base.mqtt.sdk.bean;

/**
 * The data part of a message: {"deviceId", "type", "data"}, the type as in MQManager (1 bind,
 * 2 config, 3 run, 4 error, 5 online, 6 upgrade, 7 offline); T is the device data.
 */
public class MqttDataDataBean<T> {
    private String deviceId;
    private int type;
    private T data;

    public String getDeviceId() {
        return deviceId;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
