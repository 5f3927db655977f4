/*
 * Adds a success callback that also receives a mac; the two-argument success method is overridden
 * to do nothing.
 */
package com.calsalio.ib.devicesdk.base.device.control.callback;

public abstract class SendListenerEx extends SendListener {

    public abstract void onSendSuccess(int cmd, Object data, String mac);

    @Override
    public void onSendSuccess(int cmd, Object data) {

    }
}
