/*
 * Carries the state of two sound-control microphones and two sensors, one of each per side, plus a
 * threshold for each side, as six plain byte fields with a getter and setter each. Nothing
 * validates or links the fields, so any byte passes through the setters unchanged.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 心跳传感器参数
 * 
 */
public class MICState extends BaseBean {

	private static final long serialVersionUID = 1L;
	//左MIC声控 0：关  1：开
	private byte leftMICState;
	//右MIC声控 0：关 1：开 
	private byte rightMICState;
	// 左传感器 0：关 1：开 
	private byte leftSensorState;
	// 右传感器 0：关 1：开 
	private byte rightSensorState;
	// 左阈值
	private byte leftThreshold;
	// 右阈值
	private byte rightThreshold;

	public byte getLeftMICState() {
		return leftMICState;
	}

	public void setLeftMICState(byte leftMICState) {
		this.leftMICState = leftMICState;
	}

	public byte getRightMICState() {
		return rightMICState;
	}

	public void setRightMICState(byte rightMICState) {
		this.rightMICState = rightMICState;
	}

	public byte getLeftSensorState() {
		return leftSensorState;
	}

	public void setLeftSensorState(byte leftSensorState) {
		this.leftSensorState = leftSensorState;
	}

	public byte getRightSensorState() {
		return rightSensorState;
	}

	public void setRightSensorState(byte rightSensorState) {
		this.rightSensorState = rightSensorState;
	}

	/**
	 * Thresholds are signed Java bytes, so a device value above 127 reads back negative; mask with
	 * 0xff to get 0 to 255.
	 */
	public byte getLeftThreshold() {
		return leftThreshold;
	}

	public void setLeftThreshold(byte leftThreshold) {
		this.leftThreshold = leftThreshold;
	}

	public byte getRightThreshold() {
		return rightThreshold;
	}

	public void setRightThreshold(byte rightThreshold) {
		this.rightThreshold = rightThreshold;
	}
	
}
