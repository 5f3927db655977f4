/*
 * Contract of a device link: state queries, listener registration, connecting with a timeout, and
 * info and version requests. Device operations either block for a CallbackData or hand it to an
 * IResultCallback.
 */
package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;

public interface IDeviceManager {
	CONNECTION_STATE getConnectionState();

	boolean isConnected();

	void registCallBack(IBaseCallback baseCallback);

	void unRegistCallBack(IBaseCallback baseCallback);

	void connectDevice(String address, DeviceType deviceType, int timeout);

	void getDeviceInfo(int timeout);

	void getDeviceVersion(int timeout);

	<T> CallbackData<T> deviceOper(byte operType, byte operCode, byte[] operData, int timeout);

	<T> void deviceOper(byte operType, byte operCode, byte[] operData, int timeout, IResultCallback<T> callback);
}
