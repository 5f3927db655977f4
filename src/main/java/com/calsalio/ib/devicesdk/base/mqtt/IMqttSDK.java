/*
 * Contract for the MQTT back end that MQManager looks up and drives to start, stop and change
 * subscriptions.
 */
package com.calsalio.ib.devicesdk.base.mqtt;

import android.content.Context;

import com.calsalio.ib.devicesdk.base.mqtt.callback.OnDevBaseCallback;

public interface IMqttSDK {
    void startMqtt(final Context context);

    void setSubscribe(final String type, final String topicName, final OnDevBaseCallback listener);

    void stopMqtt();
}
