/*
 * Result carrier that the managers fill and pass to callbacks. It holds a type tag, a status and a
 * typed result, plus the frame type, message type and raw body of the reply it came from.
 */
package com.pelrerex.sdk.manager;

import java.util.Arrays;

/**
 * One result of a manager. Status 0 is success; -2 no reply in time, -3 failed or link lost,
 * -4 no network, -5 a rejected argument.
 */
public class CallbackData<T> {
	private String callbackType;
	/**
	 * Starts at 0, so a CallbackData whose status is never set counts as a success.
	 */
	private short status;
	private T result;
	private byte frameType;
	private short msgType;
	/**
	 * The reply's body bytes, widened to short so each holds 0..255; toString prints them for
	 * logs.
	 */
	private short[] data;

	public boolean isSuccess() {
		return status == 0;
	}

	public String getCallbackType() {
		return callbackType;
	}

	public void setCallbackType(String callbackType) {
		this.callbackType = callbackType;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public void setFrameType(byte frameType) {
		this.frameType = frameType;
	}

	public void setMsgType(short msgType) {
		this.msgType = msgType;
	}

	public void setData(short[] data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CallbackData [callbackType=" + callbackType + ", status=" + status + ", frameType=" + frameType
				+ ", msgType=" + msgType + ", result=" + result + ", data=" + Arrays.toString(data) + "]";
	}
}
