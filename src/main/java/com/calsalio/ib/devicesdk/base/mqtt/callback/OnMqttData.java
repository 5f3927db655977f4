/*
 * Observer that MQManager.post hands each raw MqData after device dispatch.
 */
package com.calsalio.ib.devicesdk.base.mqtt.callback;

import com.calsalio.ib.devicesdk.base.mqtt.bean.MqData;

public interface OnMqttData {

    void onMqttReceive(final MqData mqData);
}
