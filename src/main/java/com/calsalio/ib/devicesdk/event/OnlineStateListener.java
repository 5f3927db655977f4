/*
 * Callback that ControlManager calls with a device id and the parsed integer online state.
 */
package com.calsalio.ib.devicesdk.event;

public interface OnlineStateListener {
    void onlineState(String deviceId, int state);
}
