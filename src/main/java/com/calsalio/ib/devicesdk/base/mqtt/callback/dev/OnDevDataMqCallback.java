/*
 * Device callback that MQManager calls with the inner data JSON: config for type 2, run for 3,
 * error for 4.
 */
package com.calsalio.ib.devicesdk.base.mqtt.callback.dev;

import com.calsalio.ib.devicesdk.base.mqtt.callback.OnDevBaseCallback;

public interface OnDevDataMqCallback extends OnDevBaseCallback {

    void onDevRunData(String json);

    void onDevErrData(String json);

    void onDevConfigData(String json);
}
