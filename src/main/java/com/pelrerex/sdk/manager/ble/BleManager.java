/*
 * Runs one GATT link at a time for a subclass that defines the frame format. connectDevice opens
 * the link, and a watcher on the executor drops it on timeout. The callback discovers services and
 * enables notifications before CONNECTED is reported. requestDevice then writes a frame and blocks
 * on the queue. The attempt counter, the current gatt and the write characteristic are shared
 * between caller threads, the executor and Bluetooth callback threads, so methods copy them into
 * locals before use.
 */
package com.pelrerex.sdk.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ResponseQueue;
import com.pelrerex.sdk.manager.ble.DataPacket.BasePacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseRspPacket;
import com.pelrerex.sdk.manager.ble.DataPacket.BaseUpdateSummary;
import com.pelrerex.sdk.manager.ble.DataPacket.UpdateDetail;
import com.pelrerex.sdk.util.SdkLog;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * A device over Bluetooth LE GATT. After connecting, the device's first notifying characteristic
 * carries its frames to handleData and its first writable one takes ours, in pieces of at most
 * 20 bytes (the default ATT payload). A request waits for the reply that handleData queues under
 * the request's callback key.
 */
public abstract class BleManager extends DeviceManager {
	/**
	 * The standard Client Characteristic Configuration descriptor; writing
	 * ENABLE_NOTIFICATION_VALUE to it makes the device send notifications.
	 */
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final int WRITE_SIZE = 20;
	/** Frame type of a request to the device. */
	protected static final byte FRAME_REQUEST = 2;

	protected final Context mContext;
	/**
	 * requestDevice expects and takes keys here; only replies offered under an expected key are
	 * kept.
	 */
	protected final ResponseQueue<DataPacket> mReceiveDataPack = new ResponseQueue<>();
	/**
	 * Serializes whole frames in write, so the pieces of two frames never interleave on the
	 * characteristic.
	 */
	private final Object writeLock = new Object();
	/**
	 * Released by onCharacteristicWrite for each confirmed piece; write waits on it before sending
	 * the next piece.
	 */
	private final Semaphore written = new Semaphore(0);
	/**
	 * The current link, or null when there is none; callbacks for any other gatt are treated as
	 * belonging to an older attempt.
	 */
	private volatile BluetoothGatt mGatt;
	private volatile BluetoothGattCharacteristic writeCharacteristic;
	/**
	 * Incremented by every connect and disconnect, so a watcher started for an earlier attempt
	 * sees a newer value and stops without touching the link.
	 */
	private volatile int attempt;

	public BleManager(Context context) {
		mContext = context;
	}

	public abstract DataPacket buildDataPacket(byte frameType, short msgType, BasePacket msgContent);

	public abstract DataPacket buildDataPacket(byte frameType, short frameFlag, short msgType, short frameSeq,
			BasePacket msgContent);

	/** Bytes as they arrive from the device; frames may span several calls. */
	public abstract void handleData(byte[] datas);

	public abstract IDeviceManager getMaster();

	public abstract void sendUpdateDetail(UpdateDetail detail, int timeout);

	public abstract boolean sendUpdateDetailSync(UpdateDetail detail, int timeout);

	public abstract void sendUpdateSummary(BaseUpdateSummary summary, int timeout);

	public abstract boolean sendUpdateSummarySync(BaseUpdateSummary summary, int timeout);

	/** Every change of the link's state passes here on its way to the registered callbacks. */
	public void onStateChanged(IDeviceManager manager, CONNECTION_STATE state) {
		callbackState(state);
	}

	/**
	 * Connects to the device at address. DISCONNECT follows when Bluetooth is off, the address is
	 * invalid, or the link is not ready within timeout ms; an earlier link is dropped first.
	 */
	@Override
	public void connectDevice(String address, DeviceType deviceType, final int timeout) {
		this.address = address;
		setDeviceType(deviceType);
		// Taking the attempt number here lets this call's watcher notice any later connect or
		// disconnect.
		final int current = ++attempt;
		// Drops any earlier gatt without reporting a state, since close never reports one.
		close();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
			onStateChanged(this, CONNECTION_STATE.DISCONNECT);
			return;
		}
		onStateChanged(this, CONNECTION_STATE.CONNECTING);
		// autoConnect false asks for a direct connection; results arrive on gattCallback.
		BluetoothGatt gatt = adapter.getRemoteDevice(address).connectGatt(mContext, false, gattCallback);
		if (mGatt == null && !isConnected()) {
			mGatt = gatt;
		}
		// Polls every 50 ms until the link is connected, the deadline passes or a newer attempt
		// starts; a timeout of 10000 gives up after about 10 s and calls disconnect.
		sTheadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + timeout;
				try {
					while (attempt == current && !isConnected() && System.currentTimeMillis() < end) {
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					// An interrupted watcher gives up silently and leaves the link alone.
					return;
				}
				if (attempt == current && !isConnected()) {
					SdkLog.log(TAG + " connect timeout");
					disconnect();
				}
			}
		});
	}

	public void disconnect() {
		attempt++;
		BluetoothGatt gatt = mGatt;
		if (gatt != null) {
			gatt.disconnect();
		}
		close();
		// Skipped when the state already reads DISCONNECT, which avoids a duplicate report.
		if (getConnectionState() != CONNECTION_STATE.DISCONNECT) {
			onStateChanged(this, CONNECTION_STATE.DISCONNECT);
		}
	}

	public void release() {
		disconnect();
	}

	/**
	 * Clears the shared handles before closing, so write and lost stop using the gatt at once.
	 */
	private void close() {
		BluetoothGatt gatt = mGatt;
		mGatt = null;
		writeCharacteristic = null;
		if (gatt != null) {
			gatt.close();
		}
	}

	/**
	 * Handles a link lost from the device side. A gatt that isn't the current one, including any
	 * after close cleared mGatt, is only closed; the current one is torn down and reported as
	 * DISCONNECT.
	 */
	private void lost(BluetoothGatt gatt) {
		if (gatt != mGatt) {
			gatt.close();
			return;
		}
		close();
		if (getConnectionState() != CONNECTION_STATE.DISCONNECT) {
			onStateChanged(this, CONNECTION_STATE.DISCONNECT);
		}
	}

	/** Reports status -3 under callbackType and returns false while no device is connected. */
	protected boolean checkBluetoothState(String callbackType) {
		if (isConnected()) {
			return true;
		}
		CallbackData cd = new CallbackData();
		cd.setCallbackType(callbackType);
		cd.setStatus((short) -3);
		dataCallback(cd);
		return false;
	}

	protected CallbackData requestDevice(short msgType) {
		return requestDevice(msgType, new BasePacket(), CALLBACK_TIMEOUT);
	}

	protected CallbackData requestDevice(short msgType, int timeout) {
		return requestDevice(msgType, new BasePacket(), timeout);
	}

	protected CallbackData requestDevice(short msgType, BasePacket content) {
		return requestDevice(msgType, content, CALLBACK_TIMEOUT);
	}

	/**
	 * Sends a request and waits up to timeout ms for its reply, whose content becomes the result.
	 * Status -2 when no reply came, -3 when it could not be sent or the reply's code is not 0.
	 */
	protected CallbackData requestDevice(short msgType, BasePacket content, int timeout) {
		// Built with FRAME_REQUEST; its callback key must equal the key the subclass gives the
		// reply.
		DataPacket packet = buildDataPacket(FRAME_REQUEST, msgType, content);
		String key = packet.buildCallbackKey();
		CallbackData cd = new CallbackData();
		cd.setMsgType(msgType);
		// Expecting the key before writing keeps a reply that arrives while write is still waiting
		// for confirmations.
		mReceiveDataPack.expect(key);
		boolean sent = write(packet.toBytes());
		// When nothing was sent, take doesn't wait: it clears the expectation and returns null
		// unless a reply has already come.
		DataPacket reply = mReceiveDataPack.take(key, sent ? timeout : 0);
		if (reply == null) {
			SdkLog.log(TAG + " no reply to " + key);
			cd.setStatus(sent ? (short) -2 : (short) -3);
			return cd;
		}
		BasePacket result = reply.msg.content;
		// A reply with a nonzero rspCode is still returned as the result, but with status -3;
		// other content kinds count as success.
		boolean refused = result instanceof BaseRspPacket && ((BaseRspPacket) result).rspCode != 0;
		cd.setStatus(refused ? (short) -3 : (short) 0);
		cd.setResult(result);
		cd.setData(reply.msg.getPacketBody());
		return cd;
	}

	/** Acknowledges a frame of the device with an empty reply of the given frame type. */
	protected boolean responseDevice(short frameType, short frameSeq, short msgType) {
		// Uses frameFlag 0 and the device's own frameSeq, with a BaseRspPacket whose rspCode stays
		// 0.
		return write(buildDataPacket((byte) frameType, (short) 0, msgType, frameSeq, new BaseRspPacket()).toBytes());
	}

	/** Writes a frame piece by piece, each after the previous one is confirmed. */
	protected boolean write(byte[] data) {
		synchronized (writeLock) {
			// Sends WRITE_SIZE pieces: a 45-byte frame goes at offsets 0, 20 and 40 as pieces of
			// 20, 20 and 5 bytes. An empty frame sends nothing and returns true.
			for (int offset = 0; offset < data.length; offset += WRITE_SIZE) {
				// Re-read for every piece, so a link closed in the middle of a frame stops the
				// write with false.
				BluetoothGatt gatt = mGatt;
				BluetoothGattCharacteristic characteristic = writeCharacteristic;
				if (gatt == null || characteristic == null) {
					return false;
				}
				// Drains leftover permits so that only the confirmation of this piece lets the
				// loop go on.
				written.drainPermits();
				characteristic.setValue(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + WRITE_SIZE)));
				try {
					// False when the write can't be queued or no successful confirmation comes
					// within CALLBACK_TIMEOUT ms; the rest of the frame is then not sent.
					if (!gatt.writeCharacteristic(characteristic)
							|| !written.tryAcquire(CALLBACK_TIMEOUT, TimeUnit.MILLISECONDS)) {
						return false;
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag for the caller and abandons the frame.
					Thread.currentThread().interrupt();
					return false;
				}
			}
			return true;
		}
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			SdkLog.log(TAG + " gatt status:" + status + ",state:" + newState);
			// A successful connect stores the gatt and starts discovery; onServicesDiscovered
			// continues the setup.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				mGatt = gatt;
				if (!gatt.discoverServices()) {
					disconnect();
				}
			} else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
				lost(gatt);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattCharacteristic notify = null;
			BluetoothGattCharacteristic write = null;
			// Services and characteristics are scanned in the order the stack lists them, and the
			// notifying and writable roles may fall on one characteristic.
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
					int properties = characteristic.getProperties();
					if (notify == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						notify = characteristic;
					}
					if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						write = characteristic;
					}
				}
			}
			// The link is dropped when discovery failed, a role is missing or local notifications
			// can't be enabled.
			if (status != BluetoothGatt.GATT_SUCCESS || notify == null || write == null
					|| !gatt.setCharacteristicNotification(notify, true)) {
				disconnect();
				return;
			}
			// Set before notifications are confirmed, so write can already reach the device while
			// CONNECTED is still pending.
			writeCharacteristic = write;
			BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
			// Without the configuration descriptor there is nothing to write, so the link counts
			// as ready at once.
			if (config == null) {
				onStateChanged(BleManager.this, CONNECTION_STATE.CONNECTED);
				return;
			}
			config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// Once this write is queued, onDescriptorWrite reports the outcome.
			if (!gatt.writeDescriptor(config)) {
				disconnect();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// This class writes only the configuration descriptor, so any success completes setup
			// and any failure drops the link.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				onStateChanged(BleManager.this, CONNECTION_STATE.CONNECTED);
			} else {
				disconnect();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Failed writes release nothing, so write times out and returns false.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				written.release();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Runs on a Bluetooth callback thread and passes the notified value on unchanged.
			handleData(characteristic.getValue());
		}
	};
}
