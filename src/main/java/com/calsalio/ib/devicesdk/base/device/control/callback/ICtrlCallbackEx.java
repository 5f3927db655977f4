/*
 * Adds a success callback that carries a data string; implementers must also supply onSucess.
 */
package com.calsalio.ib.devicesdk.base.device.control.callback;

public interface ICtrlCallbackEx extends ICtrlCallback {

    void onSuccess(String data);
}
