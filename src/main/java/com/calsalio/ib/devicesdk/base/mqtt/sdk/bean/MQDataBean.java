package com.calsalio.ib.devicesdk.base.mqtt.sdk.bean;

import com.calsalio.ib.devicesdk.base.mqtt.bean.MqData;

/**
 * A raw broker message for MQEventManager.post: its topic and payload text.
 */
public class MQDataBean extends MqData {

    public MQDataBean(String topic, String message) {
        super(topic, message);
    }
}
