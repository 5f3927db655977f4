/*
 * Enumerates device types; DEVICE_TYPE_SDC100 is its only constant.
 */
package com.pelrerex.sdk.manager;

public enum DeviceType {
	DEVICE_TYPE_SDC100;
}
