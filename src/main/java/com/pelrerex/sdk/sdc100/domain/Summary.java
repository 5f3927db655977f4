/*
 * Holds the header values of a recorded session: record count, start and end times, stop mode,
 * time step, timezone, algorithm and firmware version strings and device type. Every field has a
 * plain getter and setter, and toString prints them all.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class Summary  extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain ints with no checks: nothing here ties recordCount to the span between startTime and
	 * endTime or keeps endTime at or after startTime.
	 */
	private int recordCount;
	private int startTime;
	private int endTime;
	private int stopMode;
	private int timeStep;
	private int timezone;
	private String arithmeticVer;
	private String firmwareVers;
	private short deviceType;
	
	public int getEndTime() {
		return endTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	public int getTimeStep() {
		return timeStep;
	}
	public void setTimeStep(int timeStep) {
		this.timeStep = timeStep;
	}
	public int getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getStopMode() {
		return stopMode;
	}
	public void setStopMode(int stopMode) {
		this.stopMode = stopMode;
	}
	public int getTimezone() {
		return timezone;
	}
	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
	
	/**
	 * Both version strings default to null, and toString prints them as the text null when unset.
	 */
	public String getArithmeticVer() {
		return arithmeticVer;
	}
	public void setArithmeticVer(String arithmeticVer) {
		this.arithmeticVer = arithmeticVer;
	}
	public String getFirmwareVers() {
		return firmwareVers;
	}
	public void setFirmwareVers(String firmwareVers) {
		this.firmwareVers = firmwareVers;
	}
	public short getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(short deviceType) {
		this.deviceType = deviceType;
	}
	@Override
	public String toString() {
		return "Summary [recordCount=" + recordCount + ", startTime="
				+ startTime + ", endTime=" + endTime + ", stopMode=" + stopMode
				+ ", timeStep=" + timeStep + ", timezone=" + timezone
				+ ", arithmeticVer=" + arithmeticVer + ", firmwareVers="
				+ firmwareVers + ", deviceType=" + deviceType + "]";
	}
	

}
