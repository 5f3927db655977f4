/*
 * Three device connection states, each carrying an integer status code that getStatus returns.
 */
package com.calsalio.ib.devicesdk.base.device.control.manager;

public enum DeviceStatusEnum {
    SERVER_ONLINE(1,"当前大循环在线"), OFFLINE(2,"设备离线"), UDP_ONLINE(3,"当前小循环在线");
    private int status;

    DeviceStatusEnum(int status, String desc) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
