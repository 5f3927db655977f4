/*
 * Listener receiving a topic and a payload parsed into D, which MQEventManager finds by
 * reflection.
 */
package com.calsalio.ib.devicesdk.base.mqtt.sdk.observer;

public interface MyMqttCallback<D> {
    void onMqttEvent(String topic, D data);
}
