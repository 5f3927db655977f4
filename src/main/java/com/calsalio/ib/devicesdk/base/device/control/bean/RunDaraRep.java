/*
 * Models a run response with a code and a list of records; each record has the same keys as
 * DeviceRunData<HotBadDeviceBean> but is declared as its own class.
 */
package com.calsalio.ib.devicesdk.base.device.control.bean;

import com.google.gson.annotations.SerializedName;
import com.calsalio.ib.devicesdk.base.device.control.bean.product.HotBadDeviceBean;

import java.io.Serializable;
import java.util.List;

public class RunDaraRep implements Serializable {

    @SerializedName("code")
    public Integer code;
    @SerializedName("data")
    public List<DataDTO> data;

    /**
     * DataDTO does not implement Serializable, so Java serialization of a RunDaraRep works only
     * while data is null or has no elements.
     */
    public static class DataDTO {
        @SerializedName("data")
        public HotBadDeviceBean data;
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
}
