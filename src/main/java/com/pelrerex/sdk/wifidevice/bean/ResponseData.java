/*
 * Generic reply envelope whose payload type T is chosen by the caller.
 */
package com.pelrerex.sdk.wifidevice.bean;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * The account service's reply: status 0 is success, anything else comes with msg.
 */
public class ResponseData<T> extends BaseBean {

	private static final long serialVersionUID = 1L;
	private int status;
	private String msg;
	private T data;

	/**
	 * Only status is tested, so a reply that has no status field keeps 0 and counts as success,
	 * and data may still be null.
	 */
	public boolean isSuccess() {
		return status == 0;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
