/*
 * Combines the connection-state callback with result delivery, so one listener hears both from a
 * manager.
 */
package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CallbackData;

/**
 * A manager's listener: every result it produces and every change of its connection state.
 */
public interface IBaseCallback extends IConnectionStateCallback {
	void onResultCallback(CallbackData callbackData);
}
