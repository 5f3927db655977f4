/*
 * Holds four int arrays with one value per record point; the getters return the arrays themselves,
 * and nothing here makes them non-null or of one length.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 睡眠明细：每个记录点一个值
 */
public class Detail extends BaseBean {

	private static final long serialVersionUID = 1L;
	//呼吸率
	private int[] breathRate;
	//心跳率
	private int[] heartRate;
	//状态
	private int[] status;
	//状态值
	private int[] statusValue;

	public int[] getBreathRate() {
		return breathRate;
	}

	public int[] getHeartRate() {
		return heartRate;
	}

	public int[] getStatus() {
		return status;
	}

	public int[] getStatusValue() {
		return statusValue;
	}
}
