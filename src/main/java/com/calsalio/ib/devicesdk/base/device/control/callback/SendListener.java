/*
 * Abstract send-result listener that carries a command code. The code defaults to 0, and setCmd
 * returns this so it can be chained when the listener is created.
 */
package com.calsalio.ib.devicesdk.base.device.control.callback;

public abstract class SendListener {
    private int cmd;

    public SendListener setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public int getCmd() {
        return cmd;
    }

    public abstract void onSendFailed(int cmd, Object data, Throwable error);

    public abstract void onSendSuccess(int cmd, Object data);
}
