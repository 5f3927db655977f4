/*
 * Callback interface reporting an error as an integer code with message text.
 */
package com.calsalio.ib.devicesdk.base.mqtt.sdk.callback;

public interface IMqttStateCallback {
    void onError(int code, String msg);
}
