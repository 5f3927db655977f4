// Stand-in for the lvc200 bed's Bluetooth Wi-Fi module (a BLE peripheral); see the class comment.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calsalio.ib.devicesdk.base.blewifi.BleWifiSdk;
import com.calsalio.ib.devicesdk.base.blewifi.Codec3A;
import com.calsalio.ib.devicesdk.base.blewifi.DataHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the lvc200 bed's Bluetooth Wi-Fi module: a BLE peripheral under Robolectric's
 * Bluetooth shadows. It advertises as its product (the name and broadcast data that
 * ClifeBleWifiModuleImpl matches), takes the Wi-Fi settings that BleWifiSdk writes as Codec3A
 * frames, tells each step as a bind event, answers with its UID and product code and, when the
 * settings name its router, registers with the cloud at the host that they give (POST
 * /module/register). Its identity and router come from a JSON file: address, mac, uid,
 * productCode, radiocastName, deviceTypeId, deviceSubtypeId, productVersion, ssid, password.
 */
public class Lvc200Module {
    private final JsonObject config;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public Lvc200Module(JsonObject config) {
        this.config = config;
    }

    public static JsonObject read(String file) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public String address() {
        return config.get("address").getAsString();
    }

    /** Turns Bluetooth on and advertises. */
    public Lvc200Module start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address());
        String name = String.format("%s-%04X%02X%s", str("radiocastName"), num("deviceTypeId"),
                num("deviceSubtypeId"), str("mac").substring(8));
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnection);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        record.write(new byte[]{13, (byte) 0xFF, 0x00, 0x00, (byte) (num("deviceTypeId") >> 8),
                (byte) num("deviceTypeId"), (byte) num("deviceSubtypeId"), (byte) num("productVersion")}, 0, 8);
        for (int i = 0; i < 12; i += 2) {
            record.write(Integer.parseInt(str("mac").substring(i, i + 2), 16));
        }
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(record.toByteArray()), -50, SystemClock.elapsedRealtimeNanos()));
        return this;
    }

    public void stop() {
        worker.shutdownNow();
    }

    private String str(String key) {
        return config.get(key).getAsString();
    }

    private int num(String key) {
        return config.get(key).getAsInt();
    }

    /** A central connects: offer the provisioning service and watch what it writes. */
    private void onConnection(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(BleWifiSdk.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleWifiSdk.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleWifiSdk.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BleWifiSdk.CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        BluetoothGattCallback central = shadowOf(gatt).getGattCallback();
        DataHandler frames = new DataHandler();
        boolean[] notifying = {false};
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                central.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                central.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                notifying[0] = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                central.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                for (Codec3A.CmdInfo frame : frames.frames(c.getValue())) {
                    if (frame.cmd == DataHandler.CMD_CONFIG && notifying[0]) {
                        Map<?, ?> settings = DataHandler.payload(frame, Map.class);
                        worker.execute(() -> provision(settings, msg -> send(g, central, notify, msg)));
                    }
                }
                central.onCharacteristicWrite(g, c, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address()));
    }

    private interface Sender {
        void send(byte[] frame);
    }

    private void send(BluetoothGatt gatt, BluetoothGattCallback central, BluetoothGattCharacteristic notify, byte[] frame) {
        for (int i = 0; i < frame.length; i += BleWifiSdk.PIECE) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + BleWifiSdk.PIECE)));
            central.onCharacteristicChanged(gatt, notify);
        }
    }

    private void event(Sender out, int event) {
        Map<String, Object> e = new HashMap<>();
        e.put("event", event);
        e.put("describe", "");
        out.send(DataHandler.encode(DataHandler.CMD_BIND_EVENT, e));
    }

    /** Joins the router named by the settings, answers with the identity, then registers. */
    private void provision(Map<?, ?> settings, Sender out) {
        event(out, 1);
        event(out, 4);
        // Joining the router is only a string comparison of the written ssid and password with the
        // ones in the config file, and no network is touched; a real module would try to connect
        // to the router itself.
        boolean joined = str("ssid").equals(settings.get("ssid")) && str("password").equals(settings.get("password"));
        event(out, joined ? 5 : 6);
        Map<String, String> identity = new HashMap<>();
        identity.put("devUID", str("uid"));
        identity.put("productCode", str("productCode"));
        out.send(DataHandler.encode(DataHandler.CMD_DATA_IN, identity));
        if (!joined) {
            return;
        }
        event(out, 8);
        boolean registered;
        try {
            String body = "uid=" + enc(str("uid")) + "&productCode=" + enc(str("productCode"))
                    + "&mac=" + enc(str("mac")) + "&userId=" + enc(String.valueOf(settings.get("userId")));
            HttpURLConnection http = (HttpURLConnection) new URL(settings.get("host") + "/module/register").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            registered = http.getResponseCode() == 200;
            http.disconnect();
        } catch (Exception e) {
            registered = false;
        }
        event(out, registered ? 9 : 10);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
