package com.calsalio.ib.devicesdk.base.mqtt.callback.dev;

import com.calsalio.ib.devicesdk.base.mqtt.callback.OnDevBaseCallback;

/**
 * status is true for type 5 and false for type 7. Under ALL_DEV_STATUS it is true for every type
 * but 7.
 */
public interface OnDevStatusMqCallback extends OnDevBaseCallback {

    void onDevStatus(String deviceId, boolean status);
}
