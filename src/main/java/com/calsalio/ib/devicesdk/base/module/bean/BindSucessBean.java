package com.calsalio.ib.devicesdk.base.module.bean;

import java.io.Serializable;

/**
 * The data of a bind reply: the device id the cloud gave the device and the user key that the
 * module is configured with.
 */
public class BindSucessBean implements Serializable {
    private String deviceId;
    private String userKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserKey() {
        return userKey;
    }
}
