/*
 * Wraps the list of HistoryData reports; the getter returns the held list itself, which is null if
 * none was supplied.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

import java.util.List;

/**
 * 睡眠报告列表
 */
public class HistoryDataList extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<HistoryData> history;

	public List<HistoryData> getHistory() {
		return history;
	}
}
