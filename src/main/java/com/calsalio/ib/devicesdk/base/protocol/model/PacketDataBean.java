/*
 * Plain holder filled through its setters with no checks; fields never set stay null or 0.
 */
package com.calsalio.ib.devicesdk.base.protocol.model;

import java.io.Serializable;

/**
 * A control packet on its way to a device: its JSON and the device it is for.
 */
public class PacketDataBean implements Serializable {
    /**
     * The packet's content as JSON text; the bean neither parses nor validates it.
     */
    private String json;
    private short deviceType;
    private byte deviceSubType;
    /**
     * Device address as text; its format isn't checked here.
     */
    private String deviceMac;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
