/*
 * Runs one provisioning session at a time through Android's asynchronous GATT callbacks.
 * startConfig stores the target and settings and connects. onConnectionStateChange then discovers
 * services, onServicesDiscovered turns on notifications through the CCC descriptor,
 * onDescriptorWrite starts sendSettings, and onCharacteristicWrite feeds the next queued piece.
 * Every callback first checks isCurrent, so events from a closed or stopped connection are
 * ignored. Results are posted to the main looper and read the callback only there, so a stopConfig
 * made before the post runs stops their delivery.
 */
package com.calsalio.ib.devicesdk.base.blewifi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calsalio.ib.devicesdk.base.config.StringConstant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Bluetooth Wi-Fi provisioning: scans for modules, then connects to one over GATT, turns on the
 * notify characteristic and writes the Wi-Fi settings as a Codec3A frame (CMD_CONFIG), in pieces
 * of at most PIECE bytes, each after the previous write is confirmed. What the module notifies
 * back reaches the ConfigCallback on the main thread: code 0 with a DataHandler.DataIn or
 * BindEvent, or a non-zero code with no data when the connection fails.
 */
public class BleWifiSdk {
    private static final String TAG = BleWifiSdk.class.getSimpleName();
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, and writing it is
     * what makes the module actually send notifications.
     */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 20 bytes is the payload of one write at the default ATT MTU of 23, so pieces fit without
     * negotiating a larger MTU.
     */
    public static final int PIECE = 20;

    public interface ConfigCallback {
        void onResult(int code, String message, Object data);
    }

    /**
     * Moves results to the main thread from whatever thread the GATT events arrive on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Pieces still to be written: sendSettings fills the queue and onCharacteristicWrite takes the
     * next piece.
     */
    private final SequenceQueue<byte[]> writes = new SequenceQueue<>();
    /**
     * Reassembles notification pieces; close resets it so that a new connection does not begin
     * with an earlier one's partial frame.
     */
    private final DataHandler dataHandler = new DataHandler();
    /**
     * startConfig copies this into the settings, so a later change only affects the next
     * startConfig.
     */
    private String userId;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private Context context;
    private String mac;
    private Map<String, String> settings;
    private ConfigCallback callback;
    /**
     * The live connection, which isCurrent compares each callback's gatt against to drop stale
     * events.
     */
    private BluetoothGatt gatt;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Returns false when Bluetooth is off, missing or not permitted. */
    public boolean startScan(Context context, ScanCallback callback) {
        BluetoothAdapter adapter = adapter(context);
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return false;
        }
        // Stopping first leaves only one callback scanning, the one stored below.
        stopScan();
        try {
            scanner = adapter.getBluetoothLeScanner();
            scanner.startScan(callback);
            // Stored only after startScan succeeds, so stopScan never stops a callback that was
            // not started.
            scanCallback = callback;
            return true;
        } catch (SecurityException e) {
            Log.e(TAG, "startScan", e);
            return false;
        }
    }

    public void stopScan() {
        if (scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                Log.e(TAG, "stopScan", e);
            }
        }
        scanCallback = null;
    }

    /**
     * synchronized together with isCurrent, so a callback never sees gatt and callback
     * half-updated.
     */
    public synchronized void startConfig(Context context, String mac, String host, String ssid, String password, ConfigCallback callback) {
        this.context = context;
        this.mac = mac;
        this.callback = callback;
        // A fresh map for each session, which CMD_CONFIG sends as a JSON object with these four
        // keys.
        settings = new HashMap<>();
        settings.put("ssid", ssid);
        settings.put("password", password);
        settings.put("host", host);
        settings.put("userId", userId);
        connect();
    }

    /** Drops the connection and provisions again with the same settings. */
    public synchronized void restartConfig() {
        // close forgets gatt, so callbacks from the old connection fail isCurrent and are ignored.
        close();
        // After stopConfig the callback is null, so a restart does nothing.
        if (callback != null) {
            connect();
        }
    }

    public synchronized void stopConfig() {
        // Clearing the callback first makes isCurrent false at once and keeps results already
        // posted from being delivered.
        callback = null;
        close();
    }

    public static String getBindEventDescription(Context context, int event, String describe) {
        String[] texts = {StringConstant.blewifi_config_event_1, StringConstant.blewifi_config_event_2,
                StringConstant.blewifi_config_event_3, StringConstant.blewifi_config_event_4,
                StringConstant.blewifi_config_event_5, StringConstant.blewifi_config_event_6,
                StringConstant.blewifi_config_event_7, StringConstant.blewifi_config_event_8,
                StringConstant.blewifi_config_event_9, StringConstant.blewifi_config_event_10,
                StringConstant.blewifi_config_event_11, StringConstant.blewifi_config_event_12,
                StringConstant.blewifi_config_event_13, StringConstant.blewifi_config_event_14,
                StringConstant.blewifi_config_event_15, StringConstant.blewifi_config_event_16,
                StringConstant.blewifi_config_event_17, StringConstant.blewifi_config_event_18,
                StringConstant.blewifi_config_event_19};
        // Events 1 to 19 map to texts[event - 1], so event 3 gives blewifi_config_event_3; any
        // other number falls back to the module's own describe text.
        return event >= 1 && event <= texts.length ? texts[event - 1] : describe;
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private void connect() {
        BluetoothAdapter adapter = adapter(context);
        try {
            // autoConnect false asks for a direct connection attempt now, rather than waiting for
            // the device to come into range.
            gatt = adapter == null ? null : adapter.getRemoteDevice(mac).connectGatt(context, false, gattCallback);
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "connect", e);
            gatt = null;
        }
        // A null gatt means no callback will ever arrive, so the failure is reported here instead.
        if (gatt == null) {
            fail("Cannot connect to " + mac);
        }
    }

    private void close() {
        // Clears pending writes and partial frames before closing, so the next connection starts
        // empty.
        writes.clear();
        dataHandler.reset();
        if (gatt != null) {
            try {
                gatt.close();
            } catch (SecurityException e) {
                Log.e(TAG, "close", e);
            }
            gatt = null;
        }
    }

    private void deliver(int code, String message, Object data) {
        main.post(() -> {
            // Reading the callback when the post runs, not when it is queued, lets stopConfig
            // cancel results that were queued before it.
            ConfigCallback cb = callback;
            if (cb != null) {
                cb.onResult(code, message, data);
            }
        });
    }

    private void fail(String message) {
        Log.d(TAG, message);
        // -1 marks failure with no data, while 0 carries decoded data.
        deliver(-1, message, null);
    }

    /**
     * synchronized so that it sees the gatt and callback set on other threads by startConfig,
     * restartConfig and stopConfig.
     */
    private synchronized boolean isCurrent(BluetoothGatt g) {
        return g == gatt && callback != null;
    }

    private void sendSettings(BluetoothGatt g) {
        // onServicesDiscovered checked the service and characteristic before any call here, so
        // these lookups do not return null.
        BluetoothGattCharacteristic write = g.getService(SERVICE_UUID).getCharacteristic(WRITE_UUID);
        byte[] frame = DataHandler.encode(DataHandler.CMD_CONFIG, settings);
        writes.clear();
        // For example, a 45-byte frame becomes pieces of 20, 20 and 5 bytes.
        for (int i = 0; i < frame.length; i += PIECE) {
            writes.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + PIECE)));
        }
        // The handler writes one piece, and its boolean tells whether Android accepted the write
        // request.
        writes.setItemHandler(piece -> {
            write.setValue(piece);
            write.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            return g.writeCharacteristic(write);
        });
        // Only the first piece is written here; each later one waits for onCharacteristicWrite,
        // since Android allows one GATT operation in flight at a time.
        if (!writes.handleNext()) {
            fail("Cannot write the Wi-Fi settings");
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (!isCurrent(g)) {
                return;
            }
            // A successful connection leads to service discovery, and the next step happens in
            // onServicesDiscovered.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    fail("Cannot discover services");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                fail("Disconnected, status " + status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (!isCurrent(g)) {
                return;
            }
            BluetoothGattService service = g.getService(SERVICE_UUID);
            // Both characteristics must exist; if either is missing, the device does not offer
            // this provisioning service.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null
                    || service.getCharacteristic(WRITE_UUID) == null || service.getCharacteristic(NOTIFY_UUID) == null) {
                fail("No provisioning service");
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            // This only turns on local delivery of notifications; the descriptor write below tells
            // the module to send them.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor ccc = notify.getDescriptor(CCC_UUID);
            // Without the descriptor there is nothing to write, so the settings are sent straight
            // away.
            if (ccc == null) {
                sendSettings(g);
                return;
            }
            ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!g.writeDescriptor(ccc)) {
                fail("Cannot enable notifications");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Only the CCC write moves the flow on; writes to other descriptors are ignored.
            if (isCurrent(g) && CCC_UUID.equals(descriptor.getUuid())) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    sendSettings(g);
                } else {
                    fail("Cannot enable notifications, status " + status);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (!isCurrent(g)) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail("Write failed, status " + status);
            } else if (!writes.isEmpty() && !writes.handleNext()) {
                fail("Cannot write the Wi-Fi settings");
            }
        }

        // Newer Android releases call this form with the value; older ones call the form below,
        // which reads it from the characteristic. Both feed received.
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(g, characteristic, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            received(g, characteristic, characteristic.getValue());
        }

        private void received(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // One piece may complete zero, one or several frames, and each resulting object is
            // delivered separately with code 0.
            if (isCurrent(g) && NOTIFY_UUID.equals(characteristic.getUuid()) && value != null) {
                for (Object data : dataHandler.onReceive(value)) {
                    deliver(0, "", data);
                }
            }
        }
    };
}
