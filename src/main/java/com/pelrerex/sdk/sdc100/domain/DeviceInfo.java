/*
 * Carries a device's type code, identifier and firmware version as settable values. A second
 * DeviceInfo in the wifidevice package has no setters and adds a side flag, so check the import
 * when using either one.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 设备信息
 */
public class DeviceInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private short deviceType;
	private String deviceId;
	private String firmwareVersion;

	public short getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
}
