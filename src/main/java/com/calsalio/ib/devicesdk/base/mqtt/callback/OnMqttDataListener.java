/*
 * Single-method listener that receives one MqttDataBean per call.
 */
package com.calsalio.ib.devicesdk.base.mqtt.callback;

import com.calsalio.ib.devicesdk.base.mqtt.bean.MqttDataBean;

public interface OnMqttDataListener {
    void onMqttReceive(MqttDataBean mqData);
}
