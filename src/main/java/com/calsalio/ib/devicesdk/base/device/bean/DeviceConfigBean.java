/*
 * Serializable holder for a device's data-configuration record: a romupdate integer and a nested
 * DevicedataBean with four integers named datatype, configdata, rundata and errordata. Every
 * member is a plain getter or setter with no validation, so the ints read 0 until set and
 * devicedata stays null until setDevicedata is called.
 */
package com.calsalio.ib.devicesdk.base.device.bean;

import java.io.Serializable;

public class DeviceConfigBean implements Serializable {

    private DevicedataBean devicedata;
    private int romupdate;

    public DevicedataBean getDevicedata() {
        return devicedata;
    }

    public void setDevicedata(DevicedataBean devicedata) {
        this.devicedata = devicedata;
    }

    public int getRomupdate() {
        return romupdate;
    }

    public void setRomupdate(int romupdate) {
        this.romupdate = romupdate;
    }

    /**
     * Static nested class, so it can be created without an enclosing DeviceConfigBean instance.
     */
    public static class DevicedataBean {

        private int datatype;
        private int configdata;
        private int rundata;
        private int errordata;

        public int getDatatype() {
            return datatype;
        }

        public void setDatatype(int datatype) {
            this.datatype = datatype;
        }

        public int getConfigdata() {
            return configdata;
        }

        public void setConfigdata(int configdata) {
            this.configdata = configdata;
        }

        public int getRundata() {
            return rundata;
        }

        public void setRundata(int rundata) {
            this.rundata = rundata;
        }

        public int getErrordata() {
            return errordata;
        }

        public void setErrordata(int errordata) {
            this.errordata = errordata;
        }
    }
}
