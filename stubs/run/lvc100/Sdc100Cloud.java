// Stand-in for the SDC100 cloud (a server that commands devices, not rebuilt): a TCP server on
// 127.0.0.1 speaking the SocketFrame protocol (magic, type, gallery, serial, message type,
// status, frame count and index, device id, length, content, CRC32). It logs in sids that the
// account stand-in issued and gives each login a channel id that later requests must carry;
// answers online, collect and sleep state queries from the devices of the run's data file;
// starts and stops real-time data (0x0500 posts from the device's samples while started),
// stops collection for the logged-in user, gives the user's MIC state and upgrades a device
// (0x100/0x21 progress posts, then the device has the version).
package lvc100;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

public class Sdc100Cloud {
    private final ServerSocket server;
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<Integer, JsonObject> mics = new HashMap<>();
    private final long interval;
    private final Map<String, Integer> sids = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> channels = new ConcurrentHashMap<>();
    private final AtomicInteger issued = new AtomicInteger();
    private final AtomicInteger logins = new AtomicInteger(1000);
    private final Set<Socket> links = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    /** Frames received, whole and checked. */
    public final AtomicInteger frames = new AtomicInteger();

    public Sdc100Cloud(JsonObject data, int port) throws IOException {
        for (JsonElement device : data.getAsJsonArray("devices")) {
            devices.put(device.getAsJsonObject().get("deviceId").getAsString(), device.getAsJsonObject());
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            mics.put(user.getAsJsonObject().get("userId").getAsInt(), user.getAsJsonObject().getAsJsonObject("mic"));
        }
        interval = data.get("realtimeIntervalMs").getAsLong();
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    links.add(socket);
                    Thread link = new Thread(() -> serve(socket), "sdc100-cloud-link");
                    link.setDaemon(true);
                    link.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "sdc100-cloud");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        timer.shutdownNow();
        server.close();
        for (Socket link : links) {
            link.close();
        }
    }

    /** A sid with which the user's app logs in: the user's id and a count of sids issued. */
    public String issueSid(int userId) {
        String sid = "sid-" + userId + "-" + issued.incrementAndGet();
        sids.put(sid, userId);
        return sid;
    }

    private void serve(Socket socket) {
        Map<String, ScheduledFuture<?>> streams = new HashMap<>();
        try (Socket link = socket) {
            DataInputStream in = new DataInputStream(link.getInputStream());
            OutputStream out = link.getOutputStream();
            while (true) {
                byte[] head = new byte[35];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head);
                byte[] content = new byte[h.getShort(33) & 0xffff];
                in.readFully(content);
                CRC32 crc = new CRC32();
                crc.update(head);
                crc.update(content);
                if (in.readInt() != (int) crc.getValue() || h.getShort(0) != 0x5AA5 || h.get(2) != 1) {
                    continue;
                }
                frames.incrementAndGet();
                int[] gallery = {h.getInt(3)};
                short msgType = h.getShort(11);
                ByteBuffer reply = ByteBuffer.allocate(64);
                short status = answer(msgType, gallery, ByteBuffer.wrap(content), reply, streams, out);
                send(out, (byte) 2, gallery[0], h.getInt(7), msgType, status, Arrays.copyOf(reply.array(), reply.position()));
            }
        } catch (IOException e) {
            streams.values().forEach(stream -> stream.cancel(false));
        }
    }

    /** Writes the reply's content and returns its status (0, or an SDC100 error code). */
    private short answer(short msgType, int[] gallery, ByteBuffer in, ByteBuffer out,
            Map<String, ScheduledFuture<?>> streams, OutputStream link) {
        if (msgType == 0) {
            return 0; // heartbeat
        }
        if (msgType == 0x0205) { // login by sid
            Integer user = sids.get(new String(in.array()));
            if (user == null) {
                return 10;
            }
            gallery[0] = logins.incrementAndGet();
            channels.put(gallery[0], user);
            return 0;
        }
        Integer user = channels.get(gallery[0]);
        if (user == null) {
            return 10; // not logged in
        }
        if (msgType == 0x25F3) { // MIC state of the user's bed
            if (mics.get(user) == null) {
                return 9; // unbound
            }
            out.putShort(msgType);
            for (String key : new String[] {"leftMIC", "rightMIC", "leftSensor", "rightSensor", "leftThreshold", "rightThreshold"}) {
                out.put(mics.get(user).get(key).getAsByte());
            }
            return 0;
        }
        short command = msgType == 0x100 ? in.getShort() : msgType;
        String id = new String(Sdc100Bed.text(in, 14));
        short type = in.getShort();
        byte num = in.hasRemaining() ? in.get() : 0;
        JsonObject device = devices.get(id);
        if (device == null) {
            return 8; // invalid device id
        }
        JsonObject side = null;
        for (JsonElement s : device.getAsJsonArray("sides")) {
            side = s.getAsJsonObject().get("num").getAsByte() == num ? s.getAsJsonObject() : side;
        }
        out.putShort(msgType).put(Arrays.copyOf(id.getBytes(), 14)).putShort(type);
        if (command == 0x0401) {
            out.put(device.get("online").getAsByte());
            return 0;
        }
        if (command == 0x20) { // upgrade to the version in hundredths, after the byte that the app sends as num
            short version = in.getShort();
            int channel = gallery[0];
            for (int progress = 50; progress <= 100; progress += 50) {
                int step = progress;
                ByteBuffer post = ByteBuffer.allocate(20).putShort((short) 0x21).put(Arrays.copyOf(id.getBytes(), 14))
                        .putShort(type).put((byte) (step / 100)).put((byte) step);
                timer.schedule(() -> {
                    if (step == 100) {
                        device.addProperty("deviceVersion", String.format("%d.%02d", version / 100, version % 100));
                    }
                    post(link, channel, (short) 0x100, post.array());
                }, interval * progress / 50, TimeUnit.MILLISECONDS);
            }
            return 0;
        }
        if (side == null) {
            return 2; // invalid parameter
        }
        out.put(num);
        switch (command) {
            case 0x0402: // collect state
                out.put(side.get("collecting").getAsByte()).putInt(side.get("startTime").getAsInt());
                return 0;
            case 0x0406: // sleep state
                out.put(side.get("asleep").getAsByte()).put(side.get("wakeup").getAsByte())
                        .put(side.get("outOfBed").getAsByte()).put((byte) 0).put(side.get("situp").getAsByte());
                return 0;
            case 0x07: // real-time data start
                JsonArray samples = side.getAsJsonArray("realtime");
                AtomicInteger next = new AtomicInteger();
                int channel = gallery[0];
                streams.computeIfAbsent(id + num, key -> timer.scheduleAtFixedRate(() -> push(link, channel, id, type,
                        num, samples.get(next.getAndIncrement() % samples.size()).getAsJsonObject()),
                        interval, interval, TimeUnit.MILLISECONDS));
                return 0;
            case 0x08: // real-time data stop
                ScheduledFuture<?> stream = streams.remove(id + num);
                if (stream != null) {
                    stream.cancel(false);
                }
                return 0;
            case 0x0A: // collection stop, by the user who logged in
                if (in.getInt() != user) {
                    return 6; // no privilege
                }
                side.addProperty("collecting", 0);
                side.addProperty("stopTime", in.getInt());
                return 0;
            default:
                return 1; // invalid message type
        }
    }

    private void push(OutputStream link, int channel, String id, short type, byte num, JsonObject sample) {
        ByteBuffer content = ByteBuffer.allocate(29);
        content.put(Arrays.copyOf(id.getBytes(), 14)).putShort(type).put(num).put((byte) 1)
                .putInt((int) (System.currentTimeMillis() / 1000)).put(sample.get("heartRate").getAsByte())
                .put(sample.get("breathRate").getAsByte()).put(sample.get("status").getAsByte())
                .putShort(sample.get("statusValue").getAsShort()).put(sample.get("sleepFlag").getAsByte())
                .put(sample.get("wakeFlag").getAsByte());
        post(link, channel, (short) 0x0500, content.array());
    }

    private static void post(OutputStream link, int channel, short msgType, byte[] content) {
        try {
            send(link, (byte) 3, channel, 0, msgType, (short) 0, content);
        } catch (IOException e) {
            throw new IllegalStateException(e); // ends this stream
        }
    }

    private static void send(OutputStream link, byte frameType, int gallery, int serial, short msgType, short status,
            byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0x5AA5);
        out.writeByte(frameType);
        out.writeInt(gallery);
        out.writeInt(serial);
        out.writeShort(msgType);
        out.writeShort(status);
        out.writeShort(1);
        out.writeShort(1);
        out.write(new byte[14]);
        out.writeShort(content.length);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(bytes.toByteArray());
        out.writeInt((int) crc.getValue());
        synchronized (link) {
            link.write(bytes.toByteArray());
            link.flush();
        }
    }
}
