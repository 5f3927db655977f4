/*
 * Holds one run-state record as Gson parses it; the type argument decides how data is read, since
 * getRunNew asks for Object and getHotBadRun for HotBadDeviceBean.
 */
package com.calsalio.ib.devicesdk.base.device.control.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceRunData<D> implements Serializable {
    /**
     * Every field here is a reference type, so a key missing from the JSON leaves null.
     */
    @SerializedName("data")
    public D data;

    @SerializedName("command")
    public Integer command;

    @SerializedName("dataTimeStamp")
    public Long dataTimeStamp;

    @SerializedName("macAddress")
    public String macAddress;

    @SerializedName("did")
    public String did;

    @SerializedName("deviceId")
    public Integer deviceId;

    @SerializedName("physicalAddr")
    public String physicalAddr;

    @SerializedName("productId")
    public Integer productId;

    @SerializedName("tslType")
    public String tslType;

}
