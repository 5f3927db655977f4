/*
 * Listener told the manager and its new connection state on each change.
 */
package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

public interface IConnectionStateCallback {
	void onStateChanged(IDeviceManager manager, CONNECTION_STATE state);
}
