/*
 * Groups one sleep report's Summary, Detail and Analysis; with no setters here, any part that was
 * not supplied stays null, so test for null before reading.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 一次睡眠的报告：概要、明细与分析
 */
public class HistoryData extends BaseBean {

	private static final long serialVersionUID = 1L;
	private Summary summary;
	private Detail detail;
	private Analysis analysis;

	public Summary getSummary() {
		return summary;
	}

	public Detail getDetail() {
		return detail;
	}

	public Analysis getAnalysis() {
		return analysis;
	}
}
