package com.calsalio.ib.devicesdk.base.module.api.interceptor;

/**
 * Description:WiFi返回信息回调
 */
public interface OnWiFiInoutActivityCallback {
    /**
     *
     * @param deviceBean DeviceBean 设备信息,WiFiDeviceBean Wifi设备信息。
     */
    void onResultCallback(Object deviceBean);
}
