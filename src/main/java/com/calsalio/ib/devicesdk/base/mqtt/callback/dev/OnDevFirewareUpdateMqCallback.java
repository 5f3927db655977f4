/*
 * Device callback that MQManager calls with the parsed inner message when its type is 6.
 */
package com.calsalio.ib.devicesdk.base.mqtt.callback.dev;

import com.calsalio.ib.devicesdk.base.mqtt.bean.HeTDevMqData;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnDevBaseCallback;

public interface OnDevFirewareUpdateMqCallback extends OnDevBaseCallback {

    void onDevUpgrade(HeTDevMqData mqData);
}
