package com.calsalio.ib.devicesdk.base.mqtt.bean;

/**
 * One message as it came off the broker: its topic and its payload text.
 */
public class MqData {
    private String topic;
    private String message;

    public MqData(String topic, String message) {
        this.topic = topic;
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }
}
