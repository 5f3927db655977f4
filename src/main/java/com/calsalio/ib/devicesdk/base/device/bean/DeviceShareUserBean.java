package com.calsalio.ib.devicesdk.base.device.bean;

/**
 * The user found by account for sharing a device (user/getUserByAccount).
 */
public class DeviceShareUserBean {
}
