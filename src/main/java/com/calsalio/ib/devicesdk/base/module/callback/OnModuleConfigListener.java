/*
 * Callbacks a configuring factory uses to report a discovered device, progress states, or a
 * failure with an error code.
 */
package com.calsalio.ib.devicesdk.base.module.callback;

/**
 * description：配置后的模组回调
 */
public interface OnModuleConfigListener {

    void onModuleDiscover(Object result);

    void onModuleState(int state, String desc);

    void onMuduleConfigFailed(int errorCode, String desc);
}
