/*
 * Listener receiving each MQDataBean that MQEventManager.post hands out.
 */
package com.calsalio.ib.devicesdk.base.mqtt.sdk.observer;

import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MQDataBean;

public interface OnMqttCallback {
    void onMqttEvent(MQDataBean data);
}
