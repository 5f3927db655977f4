// Stand-in for the SDC100 bed (a device, not rebuilt): a BLE peripheral under Robolectric's
// Bluetooth shadows. It offers one service with a writable and a notifying characteristic, joins
// the pieces the app writes into SDC100 frames, checks their CRC, and answers each request with a
// reply frame (type 3, same message type and sequence) computed from its own state: product info
// from the run's data file, Wi-Fi and server config, bed control moving the work status, the
// snore switch.
package lvc100;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

public class Sdc100Bed {
    private static final byte[] DIVIDER = "$_@-".getBytes();
    private final JsonObject info;
    public final String mac;
    private byte[] ssid = new byte[0];
    private String password = "";
    private String serverIp = "";
    private short serverPort;
    private byte mode, pushRod, lock, light, snore;
    /** Back, leg, head and waist angles, as the work status orders them. */
    private final short[] angles = new short[4];
    /** Set by a test: the bed stops answering. */
    public volatile boolean silent;
    /** Set by a test: each reply is preceded by a copy with one bit flipped. */
    public volatile boolean noisy;

    public Sdc100Bed(JsonObject info) {
        this.info = info;
        this.mac = info.get("mac").getAsString();
    }

    /** Turns Bluetooth on and lets the bed take connections at its address. */
    public void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(this::accept);
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(UUID.nameUUIDFromBytes(mac.getBytes()),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        BluetoothGattCallback app = shadow.getGattCallback();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                received.writeBytes(c.getValue());
                byte[] data = received.toByteArray();
                if (data.length >= 8 && Arrays.equals(DIVIDER, Arrays.copyOfRange(data, data.length - 4, data.length))) {
                    received.reset();
                    byte[] reply = answer(ByteBuffer.wrap(data));
                    if (reply != null && noisy) {
                        byte[] flipped = reply.clone();
                        flipped[16] ^= 1;
                        send(app, g, tx, flipped);
                    }
                    if (reply != null) {
                        send(app, g, tx, reply);
                    }
                }
            }
        });
        shadow.notifyConnection(mac);
    }

    private static void send(BluetoothGattCallback app, BluetoothGatt gatt, BluetoothGattCharacteristic tx, byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            tx.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            app.onCharacteristicChanged(gatt, tx);
        }
    }

    /** The reply frame to a request frame, or null for frames that get none. */
    private byte[] answer(ByteBuffer frame) {
        int end = frame.limit() - 8;
        CRC32 crc = new CRC32();
        crc.update(frame.array(), 0, end);
        if (silent || frame.getInt(end) != (int) crc.getValue() || frame.get(6) != 2) {
            return null;
        }
        short msgType = frame.getShort(13);
        ByteBuffer body = ByteBuffer.allocate(256);
        handle(msgType, ByteBuffer.wrap(Arrays.copyOfRange(frame.array(), 15, end)), body);
        ByteBuffer out = ByteBuffer.allocate(body.position() + 23);
        out.put((byte) 0).put((byte) 1).putInt(0).put((byte) 3).putShort((short) 1)
                .putShort(frame.getShort(9)).putShort(frame.getShort(11)).putShort(msgType)
                .put(body.array(), 0, body.position());
        crc.reset();
        crc.update(out.array(), 0, out.position());
        return out.putInt((int) crc.getValue()).put(DIVIDER).array();
    }

    /** Writes the response code and the reply's content. */
    private void handle(short msgType, ByteBuffer in, ByteBuffer out) {
        switch (msgType) {
            case 0x202: // product info
                out.put((byte) 0).put(Arrays.copyOf(info.get("deviceId").getAsString().getBytes(), 14))
                        .putShort(info.get("deviceType").getAsShort())
                        .putShort(info.get("firmwareVersion").getAsShort())
                        .putShort(info.get("factoryFirmwareVersion").getAsShort())
                        .putInt(info.get("productTime").getAsInt()).putShort(info.get("manufacturerNum").getAsShort())
                        .putShort(info.get("partnerNum").getAsShort()).putShort(info.get("pcbVer").getAsShort());
                break;
            case 0x3A0: // Wi-Fi set: ssid (33), has password, password (65)
                ssid = text(in, 33);
                boolean hasPassword = in.get() == 1;
                byte[] pwd = text(in, 65);
                password = hasPassword ? new String(pwd) : "";
                out.put((byte) 0);
                break;
            case 0x3A1:
                out.put((byte) 0).put(Arrays.copyOf(ssid, 33)).put((byte) (password.isEmpty() ? 0 : 1))
                        .put(Arrays.copyOf(password.getBytes(), 65));
                break;
            case 0x3A2: // server set: ip (32), port
                serverIp = new String(text(in, 32));
                serverPort = in.getShort();
                out.put((byte) 0);
                break;
            case 0x3A3:
                out.put((byte) 0).put(Arrays.copyOf(serverIp.getBytes(), 32)).putShort(serverPort);
                break;
            case 0x2500: // bed control: action, value, position
                out.put(control(in.get(), in.get() & 0xff, in.get()));
                break;
            case 0x2502:
                light = in.get();
                out.put((byte) 0);
                break;
            case 0x2505:
                out.put((byte) 0).put(mode).put(pushRod).put(lock).put(light);
                for (short angle : angles) {
                    out.putShort(angle);
                }
                break;
            case 0x2513:
                snore = in.get();
                out.put((byte) 0);
                break;
            case 0x2514:
                out.put((byte) 0).put(snore);
                break;
            default:
                out.put((byte) 1); // invalid message type
        }
    }

    /** Action 0 stops, 1 raises and 2 lowers the part at position by value degrees, 3 sets the mode. */
    private byte control(byte action, int value, byte position) {
        if (position < 0 || position >= angles.length || action < 0 || action > 3) {
            return 2; // invalid parameter
        }
        pushRod = action == 3 ? pushRod : action;
        if (action == 1) {
            angles[position] += value;
        } else if (action == 2) {
            angles[position] = (short) Math.max(0, angles[position] - value);
        } else if (action == 3) {
            mode = (byte) value;
        }
        return 0;
    }

    /** The next size bytes, up to the first zero. */
    static byte[] text(ByteBuffer in, int size) {
        byte[] raw = new byte[size];
        in.get(raw);
        int length = 0;
        while (length < size && raw[length] != 0) {
            length++;
        }
        return Arrays.copyOf(raw, length);
    }
}
