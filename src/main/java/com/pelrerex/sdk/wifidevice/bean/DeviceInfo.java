/*
 * Read-only record of a device bound to the user: type, identifier, side flag and version. With no
 * setters, each field stays zero or null until it is filled from outside.
 */
package com.pelrerex.sdk.wifidevice.bean;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 用户绑定的设备
 */
public class DeviceInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	private short deviceType;
	private String deviceId;
	// 0：左侧，1：右侧
	private byte leftRight;
	private String deviceVersion;

	public short getDeviceType() {
		return deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public byte getLeftRight() {
		return leftRight;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}
}
