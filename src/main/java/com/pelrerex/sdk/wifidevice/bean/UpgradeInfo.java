/*
 * Holds the latest firmware version string for one device type code; nothing here compares it with
 * a device's own version.
 */
package com.pelrerex.sdk.wifidevice.bean;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 设备类型的最新固件版本
 */
public class UpgradeInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private short deviceType;
	private String deviceVersion;

	public short getDeviceType() {
		return deviceType;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}
}
