/*
 * Abstract base for device managers that holds a device's address, connection type, connection
 * state and device type, and fans results and state changes out to registered callbacks.
 * Subclasses report progress through callbackState and dataCallback, and they supply heartbeat
 * bytes. Registering, unregistering and both dispatch methods synchronize on the instance, so they
 * never interleave. Static regex checks sort device version strings into families by their prefix
 * and length.
 */
package com.pelrerex.sdk.manager;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceManager implements IDeviceManager {
	/**
	 * TAG is the runtime subclass's simple name. equals and hashCode use only this value, so two
	 * managers of the same subclass compare equal whatever their addresses.
	 */
	protected String TAG = getClass().getSimpleName();
	protected static final short CALLBACK_TIMEOUT = 5 * 1000;
	protected static final byte MAX_RETRY_COUNT = 6;
	public static ExecutorService sTheadExecutor = Executors.newCachedThreadPool();

	public enum ConnectType {
		BLE, TCP;
	}

	/**
	 * Soft references mean the list alone may not keep a callback alive, so a caller must keep its
	 * own strong reference. Entries whose referent has been cleared are pruned in registCallBack
	 * and dataCallback.
	 */
	protected final ArrayList<SoftReference<IBaseCallback>> mCallbacks = new ArrayList<>();

	protected String address;
	public ConnectType mConnectType = ConnectType.BLE;

	protected CONNECTION_STATE mConnectionState = CONNECTION_STATE.DISCONNECT;

	protected DeviceType deviceType;

	@Override
	public CONNECTION_STATE getConnectionState() {
		return mConnectionState;
	}

	public String getAddress() {
		return address;
	}



	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public boolean isConnected() {
		// Goes through getConnectionState rather than the field, so a subclass override of that
		// method is honoured.
		return getConnectionState() == CONNECTION_STATE.CONNECTED;
	}

	public boolean checkCallbackDataStatus(CallbackData callbackData) {
		return callbackData != null && callbackData.isSuccess();
	}

	@Override
	public synchronized void registCallBack(IBaseCallback baseCallback) {
		if (baseCallback == null)
			return;
		SoftReference<IBaseCallback> softReference = new SoftReference<IBaseCallback>(baseCallback);
		Iterator<SoftReference<IBaseCallback>> iterator = mCallbacks.iterator();
		// drop cleared references and any earlier registration of the same callback
		while (iterator.hasNext()) {
			SoftReference<IBaseCallback> reference = iterator.next();
			if (reference.get() == null) {
				iterator.remove();
			} else if (baseCallback == reference.get()) {
				iterator.remove();
			}
		}
		// The new entry is appended after the old one is removed, so a re-registered callback
		// moves to the end of the dispatch order.
		mCallbacks.add(softReference);
	}

	@Override
	public synchronized void unRegistCallBack(IBaseCallback baseCallback) {
		if (baseCallback == null)
			return;
		Iterator<SoftReference<IBaseCallback>> iterator = mCallbacks.iterator();
		while (iterator.hasNext()) {
			SoftReference<IBaseCallback> reference = iterator.next();
			// Unlike registCallBack, this matches with equals. A cleared entry yields null, which
			// the equals contract treats as unequal, so cleared entries are left for the other
			// methods to prune.
			if (baseCallback.equals(reference.get())) {
				iterator.remove();
			}
		}
	}

	/**
	 * Callbacks run under this lock, over a copy of the list, so a callback may register or
	 * unregister from within and every callback registered at the start is still called.
	 */
	public synchronized void dataCallback(CallbackData callbackData) {
		if (mCallbacks.size() > 0) {
			Iterator<SoftReference<IBaseCallback>> iterator = new ArrayList<>(mCallbacks).iterator();
			while (iterator.hasNext()) {
				SoftReference<IBaseCallback> reference = iterator.next();
				if (reference.get() == null) {
					// The removal targets the real list while iteration runs over the copy, so it
					// cannot raise ConcurrentModificationException.
					mCallbacks.remove(reference);
					continue;
				}
				IBaseCallback baseCallback = reference.get();
				baseCallback.onResultCallback(callbackData);
			}

		}
	}

	protected synchronized void callbackState(CONNECTION_STATE connectionState) {
		// The state is stored before anyone is notified, so a callback that reads
		// getConnectionState sees the new value. Cleared entries are skipped here but not removed.
		mConnectionState = connectionState;
		if (mCallbacks.size() > 0) {
			for (SoftReference<IBaseCallback> reference : new ArrayList<>(mCallbacks)) {
				if (reference.get() != null) {
					reference.get().onStateChanged(this, connectionState);
				}
			}
		}

	}

	public static boolean checkRestOnZ1(String devVersion) {
		if (devVersion == null)
			return false;
		// Requires "Z1-" followed by exactly ten letters or digits. For example, "Z1-ABCDE12345"
		// (13 characters) matches, while "Z1-ABCDE1234" does not. The pattern is compiled again on
		// every call.
		String codeFlag = "^(Z1-)[0-9a-zA-Z]{10}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	public static boolean checkRestOnZ2(String devVersion) {
		if (devVersion == null)
			return false;
		String codeFlag = "^(Z2-)[0-9a-zA-Z]{10}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}
	public static boolean checkRestOnZ400(String devVersion) {
		if (devVersion == null)
			return false;
		String codeFlag = "^(Z4-)[0-9a-zA-Z]{10}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}
	public static boolean checkRestOnZ400T(String devVersion) {
		if (devVersion == null)
			return false;
		// "Z4" is followed by eleven characters drawn from letters, digits and hyphen. So
		// "Z4-ABCDE12345" matches here as well as in checkRestOnZ400, and a hyphenless
		// "Z4ABCDE123456" matches only here.
		String codeFlag = "^(Z4)[-0-9a-zA-Z]{11}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	public static boolean checkRestOn(String devVersion) {
		if (devVersion == null)
			return false;
		// Any digit from 1 to 9 after Z is allowed, so every string accepted by checkRestOnZ1,
		// checkRestOnZ2 or checkRestOnZ400 also passes this check.
		String codeFlag = "^(Z[1-9]-)[0-9a-zA-Z]{10}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	public static boolean checkPillow(String devVersion) {
		if (devVersion == null)
			return false;
		// "P" is followed by twelve letters, digits or hyphens, 13 characters in all.
		String codeFlag = "^(P)[-0-9a-zA-Z]{12}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	public static boolean checkSleepDot(String devVersion) {
		if (devVersion == null)
			return false;
		// "B5-02ABCDEFGH" matches here too, because "02ABCDEFGH" is ten alphanumerics, so
		// checkSleepDot502 strings also pass this check.
		String codeFlag = "^(B[1-9]-)[0-9a-zA-Z]{10}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	public static boolean checkSleepDot502(String devVersion) {
		if (devVersion == null)
			return false;
		String codeFlag = "^(B5-02)[0-9a-zA-Z]{8}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	public static boolean checkSleepDot502T(String devVersion) {
		if (devVersion == null)
			return false;
		// With no hyphen after "B", these strings fail checkSleepDot.
		String codeFlag = "^(B502T)[0-9a-zA-Z]{8}$";
		Pattern pattern = Pattern.compile(codeFlag);
		Matcher matcher = pattern.matcher(devVersion);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		DeviceManager that = (DeviceManager) o;

		return TAG != null ? TAG.equals(that.TAG) : that.TAG == null;

	}

	@Override
	public int hashCode() {
		return TAG != null ? TAG.hashCode() : 0;
	}

	@Override
	public String toString() {
		// String.valueOf turns a null TAG into the text "null" instead of throwing.
		return new StringBuilder(String.valueOf(TAG)).append(" connS:").append(getConnectionState()).toString();
	}

	public abstract byte[] getHeartbeatData();
}
