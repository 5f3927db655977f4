/*
 * Generic listener that receives one pushed data item of type T per call.
 */
package com.calsalio.ib.devicesdk.base.mqtt.sdk.callback;

public interface OnDevMqttListener<T> {
    void onDevMqttReceive(T data);
}
