/*
 * Base type stored in MQManager's listener sets, with subscribe success and failure hooks.
 */
package com.calsalio.ib.devicesdk.base.mqtt.callback;

public interface OnDevBaseCallback {
    void onSubscribeSucess(String message);
    void onSubscribeFailed(Throwable throwable);

}
