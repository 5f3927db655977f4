package com.calsalio.ib.devicesdk.base.mqtt.sdk.bean;

/**
 * A message payload {"type", "timestamp", "data": {...}} parsed with Gson; D is the data part.
 */
public class MqttDataBean<D> {
    private D data;

    public D getData() {
        return data;
    }
}
