/*
 * Listener for connection loss, arriving MqData messages and completed deliveries, each passed as
 * one argument.
 */
package com.calsalio.ib.devicesdk.base.mqtt.callback;

import com.calsalio.ib.devicesdk.base.mqtt.bean.MqData;

public interface OnMqttStatusListener {


    void connectionLost(final Throwable throwable);

    void messageArrived(final MqData data);

    void deliveryComplete(final Object object);

}
