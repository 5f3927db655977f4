/*
 * Callback contract for DeviceObservable's non-BLE notices, delivered only when the target MAC
 * matches case-insensitively.
 */
package com.calsalio.ib.devicesdk.base.device.control.manager.ob;

/**
 * <br>description：设备通信信息的回调
 */

public interface IDeviceObserver {

    void onDeviceOnlineListener(boolean onLine, String macAddress);

    void onConfigReceive(byte[] data, String msg);

    void onRunReceive(byte[] data, String msg);

    void onErrorReceive(byte[] data, String msg);

    String getTargetDeviceMacAddress();
}
