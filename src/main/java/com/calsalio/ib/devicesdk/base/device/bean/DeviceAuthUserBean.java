package com.calsalio.ib.devicesdk.base.device.bean;

/**
 * A user a device is shared with (device/auth/getDeviceAuthUser).
 */
public class DeviceAuthUserBean {
}
