/*
 * Holds whether collection is running, as a byte flag, and when it started, in seconds; both are
 * plain settable values with no range checks.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 采集状态
 */
public class CollectState extends BaseBean {

	private static final long serialVersionUID = 1L;
	// 0：未采集，1：采集中
	private byte state;
	// 开始采集时间（秒）
	private int startTime;

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
}
