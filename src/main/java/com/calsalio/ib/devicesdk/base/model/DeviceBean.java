package com.calsalio.ib.devicesdk.base.model;

import java.io.Serializable;

/**
 * A device as the cloud lists it (bound devices, device info). physicalAddr is the address the
 * device registered with (its UID), macAddress its MAC; productFlag 1 marks a v5x product. The
 * type parameters are named by callers only.
 */
public class DeviceBean<S, C> implements Serializable {
    private String deviceId;
    private String deviceCode;
    private String physicalAddr;
    private String macAddress;
    private int productId;
    private int productFlag;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int onlineStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getPhysicalAddr() {
        return physicalAddr;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductFlag() {
        return productFlag;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
