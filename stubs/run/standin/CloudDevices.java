// Stand-in for the device side of the calsalio cloud and its MQTT broker; see the class comment.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the device side of the calsalio cloud, routed onto CalsalioCloud, with the MQTT
 * broker it hands out (MqttBroker). mqtt/getConfig gives the broker's address, a client id, the
 * user name and the user's topic ("user/" + userId); the broker lets a user in whose password is
 * the middle eight characters of one of its access tokens (none for a token of eight or fewer).
 * Of a bound device it answers its info (with online status), its current run data, control
 * (merges the JSON into the run data, refused while the device is offline, and publishes the run
 * data on the device's topic, deviceId + "TYPE_DEVICE_CONTROL"), the firmware check, the upgrade
 * confirm and its progress (each query advances the upgrade by half; at 100 the device runs the
 * new version). setOnline changes a device's online state and publishes it on its user's topic.
 * Each product's run data and firmware come from the data file's "runData" and "firmware".
 * Messages are {"type", "timestamp", "data": {"deviceId", "type", "data"}}, type 3 run data, 5
 * online, 7 offline.
 */
public class CloudDevices {
    public static final String DEVICE_TOPIC = "TYPE_DEVICE_CONTROL";
    public static final int NO_DEVICE = 100022000;
    public static final int NO_PROPERTY = 100022002;
    public static final int OFFLINE = 100022006;
    public static final int NO_UPGRADE = 100022800;

    private final CalsalioCloud cloud;
    private final MqttBroker broker = new MqttBroker();
    private final Map<String, JsonObject> runData = new HashMap<>();
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, JsonObject> upgrades = new HashMap<>();
    private int nextClient = 1;

    public CloudDevices(CalsalioCloud cloud) {
        this.cloud = cloud;
        cloud.route("/v5x/app/api/mqtt/getConfig", this::mqttConfig);
        cloud.route("/v5x/app/api/device/getDeviceInfo", req -> device(req));
        cloud.route("/v5x/app/api/device/data/get", this::runData);
        cloud.route("/v5x/app/api/device/config/set", this::control);
        cloud.route("/v5x/app/api/firmware/upgrade/device/check", this::firmwareCheck);
        cloud.route("/v5x/app/api/firmware/upgrade/device/confirm", this::upgradeConfirm);
        cloud.route("/v1/device/upgrade/progress", this::upgradeProgress);
    }

    /** Starts the broker on 127.0.0.1:port (0: a free port). */
    public CloudDevices start(int port) throws Exception {
        broker.start(port, (clientId, user, password) -> {
            synchronized (cloud) {
                String given = password == null ? null : new String(password);
                return cloud.tokens.entrySet().stream().anyMatch(t -> t.getValue().equals(user)
                        && Objects.equals(given, t.getKey().length() > 8
                        ? t.getKey().substring(t.getKey().length() / 2 - 4, t.getKey().length() / 2 + 4) : null));
            }
        });
        return this;
    }

    public MqttBroker broker() {
        return broker;
    }

    public void stop() {
        broker.stop();
    }

    /** The device goes on or off line; its user hears of it. */
    public void setOnline(String deviceId, boolean online) {
        synchronized (cloud) {
            for (Map.Entry<String, Map<String, JsonObject>> user : cloud.bound.entrySet()) {
                JsonObject device = user.getValue().get(deviceId);
                if (device != null) {
                    device.addProperty("onlineStatus", online ? 1 : 2);
                    JsonObject state = new JsonObject();
                    state.addProperty("onlineStatus", online ? 1 : 2);
                    publish("user/" + user.getKey(), deviceId, online ? 5 : 7, state);
                }
            }
        }
    }

    private void publish(String topic, String deviceId, int type, JsonObject data) {
        JsonObject inner = new JsonObject();
        inner.addProperty("deviceId", deviceId);
        inner.addProperty("type", type);
        inner.add("data", data);
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("timestamp", System.currentTimeMillis());
        message.add("data", inner);
        broker.publish(topic, message.toString());
    }

    private Object mqttConfig(CalsalioCloud.Request req) {
        String user = req.user();
        JsonObject conn = new JsonObject();
        conn.addProperty("host", broker.getHost());
        conn.addProperty("port", broker.getPort());
        conn.addProperty("clientId", user + "-" + nextClient++);
        conn.addProperty("userName", user);
        conn.addProperty("topic", "user/" + user);
        return conn;
    }

    /** The user's bound device that deviceId names. */
    private JsonObject device(CalsalioCloud.Request req) {
        JsonObject device = cloud.bound.getOrDefault(req.user(), Map.of()).get(req.param("deviceId"));
        if (device == null) {
            throw new CalsalioCloud.Refusal(NO_DEVICE, "no such device");
        }
        return device;
    }

    private JsonObject seed(String key, JsonObject device) {
        return cloud.seed.getAsJsonObject(key).getAsJsonObject(device.get("productId").getAsString()).deepCopy();
    }

    private JsonObject properties(JsonObject device) {
        return runData.computeIfAbsent(device.get("deviceId").getAsString(), id -> seed("runData", device));
    }

    private Object runData(CalsalioCloud.Request req) {
        JsonObject device = device(req);
        JsonObject entry = new JsonObject();
        entry.addProperty("tslType", "properties");
        entry.add("data", properties(device));
        for (String key : new String[]{"physicalAddr", "macAddress", "productId"}) {
            entry.add(key, device.get(key));
        }
        entry.addProperty("did", device.get("deviceId").getAsString());
        return List.of(entry);
    }

    private Object control(CalsalioCloud.Request req) {
        JsonObject device = device(req);
        if (device.get("onlineStatus").getAsInt() != 1) {
            throw new CalsalioCloud.Refusal(OFFLINE, "device is offline");
        }
        JsonObject properties = properties(device);
        JsonObject command = JsonParser.parseString(req.param("json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : command.entrySet()) {
            if (!properties.has(e.getKey())) {
                throw new CalsalioCloud.Refusal(NO_PROPERTY, "no property " + e.getKey());
            }
        }
        command.entrySet().forEach(e -> properties.add(e.getKey(), e.getValue()));
        publish(device.get("deviceId").getAsString() + DEVICE_TOPIC, device.get("deviceId").getAsString(), 3, properties);
        return null;
    }

    private String version(JsonObject device) {
        return versions.computeIfAbsent(device.get("deviceId").getAsString(), id -> seed("firmware", device).get("deviceVersion").getAsString());
    }

    private Object firmwareCheck(CalsalioCloud.Request req) {
        JsonObject device = device(req);
        JsonObject firmware = seed("firmware", device);
        JsonObject check = new JsonObject();
        check.addProperty("oldDeviceVersion", version(device));
        check.add("newDeviceVersion", firmware.get("newDeviceVersion"));
        check.add("newDeviceVersionId", firmware.get("newDeviceVersionId"));
        check.add("releaseNote", firmware.get("releaseNote"));
        check.addProperty("status", version(device).equals(firmware.get("newDeviceVersion").getAsString()) ? 0 : 1);
        return check;
    }

    /** Starts the upgrade from the device's version (deviceVersionType) as task deviceVersionId. */
    private Object upgradeConfirm(CalsalioCloud.Request req) {
        JsonObject device = device(req);
        JsonObject check = (JsonObject) firmwareCheck(req);
        if (check.get("status").getAsInt() != 1 || !version(device).equals(req.param("deviceVersionType"))
                || !check.get("newDeviceVersionId").getAsString().equals(req.param("deviceVersionId"))) {
            throw new CalsalioCloud.Refusal(NO_UPGRADE, "no such upgrade for this device");
        }
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("deviceVersionId", check.get("newDeviceVersionId").getAsInt());
        upgrade.addProperty("progress", 0);
        upgrade.addProperty("upgradeStatus", 1);
        upgrades.put(device.get("deviceId").getAsString(), upgrade);
        return null;
    }

    private Object upgradeProgress(CalsalioCloud.Request req) {
        JsonObject device = device(req);
        JsonObject upgrade = upgrades.get(device.get("deviceId").getAsString());
        if (upgrade == null || !upgrade.get("deviceVersionId").getAsString().equals(req.param("deviceVersionId"))) {
            throw new CalsalioCloud.Refusal(NO_UPGRADE, "no such upgrade");
        }
        int progress = Math.min(100, upgrade.get("progress").getAsInt() + 50);
        upgrade.addProperty("progress", progress);
        if (progress == 100 && upgrade.get("upgradeStatus").getAsInt() == 1) {
            upgrade.addProperty("upgradeStatus", 2);
            versions.put(device.get("deviceId").getAsString(), seed("firmware", device).get("newDeviceVersion").getAsString());
        }
        return upgrade;
    }
}
