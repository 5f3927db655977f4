package com.calsalio.ib.devicesdk.base.device.control.manager.ob;

/**
 * <br>description：设备通信信息的回调
 */

public interface IBleDeviceObserver {

    /**
     * 当前设备是否在线
     * @param onLine
     * @param macAddress
     */
    void onDeviceOnlineListener(boolean onLine, String macAddress);

    /**
     * 当前设备的重连回调
     * @param macAddress
     */
    void onDeviceReconnect(String macAddress);

    /**
     * 当前设备的ready回调
     * @param macAddress
     */
    void onDeviceReady(String macAddress);

    /**
     * 返回当前的mac地址
     */
    String getTargetDeviceMacAddress();

    /**
     * 接受到的数据，byte与string
     * @param serviceId
     * @param data
     * @param msg
     */
    void onReceive(int serviceId,byte[] data, String msg);

    /**
     * 设备返回的错误信息
     * @param error
     */
    void onDeviceError(String error);

    /**
     * Receives the first byte of the power payload as a signed value, -128 to 127.
     */
    void onPower(int power);


}
