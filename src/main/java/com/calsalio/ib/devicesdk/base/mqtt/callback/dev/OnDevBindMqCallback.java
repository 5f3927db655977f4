/*
 * Device callback that MQManager calls with the parsed inner message when its type is 1.
 */
package com.calsalio.ib.devicesdk.base.mqtt.callback.dev;

import com.calsalio.ib.devicesdk.base.mqtt.bean.HeTDevMqData;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnDevBaseCallback;

public interface OnDevBindMqCallback extends OnDevBaseCallback {

    void onBindMqData(HeTDevMqData mqData);
}
