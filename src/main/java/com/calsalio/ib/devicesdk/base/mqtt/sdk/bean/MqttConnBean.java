package com.calsalio.ib.devicesdk.base.mqtt.sdk.bean;

/**
 * Connection data the cloud hands out (MqttService.getConfig): the broker, the client id and user
 * name to connect with, and the user's topic that carries the online state of its devices.
 */
public class MqttConnBean {
    private String host;
    private int port;
    private String clientId;
    private String userName;
    private String topic;

    public String getServerUri() {
        return "tcp://" + host + ":" + port;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTopic() {
        return topic;
    }
}
