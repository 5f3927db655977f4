package com.calsalio.ib.devicesdk.base.mqtt.sdk.biz;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-device subscriptions: a device's messages of one kind come on the topic deviceId + type
 * (e.g. "12TYPE_DEVICE_CONTROL"). The listeners of a topic are counted; the first subscribes it
 * and the last one leaving drops it.
 */
public class DeviceIotMqttManager {
    private static DeviceIotMqttManager instance;
    private final Map<String, Integer> topics = new HashMap<>();

    public static DeviceIotMqttManager getInstances() {
        if (instance == null) {
            synchronized (DeviceIotMqttManager.class) {
                if (instance == null) {
                    instance = new DeviceIotMqttManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addDeviceListener(String deviceId, String type) {
        String topic = deviceId + type;
        Integer count = topics.get(topic);
        topics.put(topic, count == null ? 1 : count + 1);
        if (count == null) MqttConnManager.getInstances().subscribe(topic);
    }

    public synchronized void delDeviceListener(String deviceId, String type) {
        String topic = deviceId + type;
        Integer count = topics.get(topic);
        if (count == null) return;
        if (count > 1) {
            topics.put(topic, count - 1);
        } else {
            topics.remove(topic);
            MqttConnManager.getInstances().unsubscribe(topic);
        }
    }

    public synchronized boolean isDeviceTopic(String topic) {
        return topics.containsKey(topic);
    }
}
