// Stand-in for the lvc100 account service (a sign-in service, not rebuilt): an HTTP server on
// 127.0.0.1 for WiFiDeviceSdkHelper's URLs, bodies {"data": {...}} in and {"status", "msg",
// "data"} out. A token of the run's data file authorizes its user: the user id, and the cloud
// stand-in's address with a sid it issued. The authorized user (by the S-userId header that the
// app sends) then has a device list that bind and unbind change, and sleep reports from the data
// file, the num latest (order 0) or earliest (order 1) that started by startTime, and a report's
// score by its startTime; it keeps the configs it is given by device, side and message type; and
// it gives, for each device type asked for, the highest version among the data file's devices.
package lvc100;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lvc100Account {
    private final HttpServer server;
    private final Sdc100Cloud cloud;
    private final JsonObject data;
    private final Map<String, JsonObject> authorized = new HashMap<>();
    private final Map<JsonObject, JsonArray> bound = new HashMap<>();
    private final Map<String, JsonObject> configs = new HashMap<>();

    public Lvc100Account(JsonObject data, Sdc100Cloud cloud, int port) throws IOException {
        this.data = data;
        this.cloud = cloud;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject args = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        JsonObject user = authorized.get(exchange.getRequestHeaders().getFirst("S-userId"));
        if (path.equals("/app/tokenCheck")) {
            user = null;
            for (JsonElement u : data.getAsJsonArray("users")) {
                user = u.getAsJsonObject().get("token").equals(args.get("token")) ? u.getAsJsonObject() : user;
            }
            if (user != null) {
                int userId = user.get("userId").getAsInt();
                authorized.put(String.valueOf(userId), user);
                reply.add("data", new Gson().toJsonTree(Map.of("sid", cloud.issueSid(userId),
                        "tcpServer", Map.of("ip", "127.0.0.1", "port", cloud.getPort()), "user", Map.of("userId", userId))));
            }
            reply = result(reply, user == null ? 1 : 0, "invalid token");
        } else if (user == null) {
            reply = result(reply, 10, "not logged in");
        } else if (path.equals("/app/bindInfo")) {
            reply.add("data", devices(user));
        } else if (path.equals("/app/bind") || path.equals("/app/unbind")) {
            reply = result(reply, bind(user, args, path.equals("/app/bind")), "invalid device");
        } else if (path.equals("/app/analysis/data")) {
            reply.add("data", reports(user, args));
        } else if (path.startsWith("/app/commonConfig")) {
            String key = user.get("userId") + " " + args.get("deviceId") + " " + args.get("leftRight") + " " + args.get("messageType");
            if (path.endsWith("/get")) {
                reply.add("data", configs.get(key));
            } else {
                JsonObject config = new JsonObject();
                for (String field : new String[] {"deviceId", "deviceType", "leftRight", "messageType", "configJson"}) {
                    config.add(field, args.get(field));
                }
                configs.put(key, config);
            }
        } else if (path.equals("/app/deviceVersions")) {
            reply.add("data", versions(args));
        } else if (path.equals("/app/analysis/score")) {
            JsonObject score = null;
            for (JsonElement r : user.getAsJsonArray("reports")) {
                if (args.get("startTime").getAsInt() == startTime(r)) {
                    score = new JsonObject();
                    score.add("sleepScore", r.getAsJsonObject().getAsJsonObject("analysis").get("sleepScore"));
                }
            }
            reply.add("data", score);
            reply = result(reply, score == null ? 11 : 0, "no report");
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JsonObject result(JsonObject reply, int status, String msg) {
        reply.addProperty("status", status);
        if (status != 0) {
            reply.addProperty("msg", msg);
        }
        return reply;
    }

    private JsonArray devices(JsonObject user) {
        return bound.computeIfAbsent(user, u -> new JsonArray());
    }

    /** 0 when the device of args was bound, or unbound, on its side; 8 otherwise. */
    private int bind(JsonObject user, JsonObject args, boolean bind) {
        JsonElement id = args.get("deviceId");
        JsonElement side = args.get("leftRight");
        JsonElement entry = null;
        for (JsonElement d : devices(user)) {
            entry = d.getAsJsonObject().get("deviceId").equals(id) && d.getAsJsonObject().get("leftRight").getAsInt() == side.getAsInt() ? d : entry;
        }
        if (!bind) {
            return devices(user).remove(entry) ? 0 : 8;
        }
        for (JsonElement d : data.getAsJsonArray("devices")) {
            JsonObject device = d.getAsJsonObject();
            if (entry == null && device.get("deviceId").equals(id)) {
                JsonObject info = new JsonObject();
                info.add("deviceType", device.get("deviceType"));
                info.add("deviceId", id);
                info.addProperty("leftRight", side.getAsInt());
                info.add("deviceVersion", device.get("deviceVersion"));
                devices(user).add(info);
                return 0;
            }
        }
        return 8;
    }

    private JsonArray versions(JsonObject args) {
        JsonArray list = new JsonArray();
        for (JsonElement type : args.getAsJsonArray("deviceTypes")) {
            JsonElement latest = null;
            for (JsonElement d : data.getAsJsonArray("devices")) {
                JsonElement version = d.getAsJsonObject().get("deviceVersion");
                if (d.getAsJsonObject().get("deviceType").equals(type)
                        && (latest == null || version.getAsFloat() > latest.getAsFloat())) {
                    latest = version;
                }
            }
            if (latest != null) {
                JsonObject info = new JsonObject();
                info.add("deviceType", type);
                info.add("deviceVersion", latest);
                list.add(info);
            }
        }
        return list;
    }

    private JsonObject reports(JsonObject user, JsonObject args) {
        List<JsonObject> reports = new ArrayList<>();
        for (JsonElement r : user.getAsJsonArray("reports")) {
            if (startTime(r) <= args.get("startTime").getAsInt()) {
                reports.add(r.getAsJsonObject());
            }
        }
        Comparator<JsonElement> byStart = Comparator.comparingInt(Lvc100Account::startTime);
        reports.sort(args.get("order").getAsInt() == 1 ? byStart : byStart.reversed());
        JsonObject list = new JsonObject();
        list.add("history", new Gson().toJsonTree(reports.subList(0, Math.min(reports.size(), args.get("num").getAsInt()))));
        return list;
    }

    private static int startTime(JsonElement report) {
        return report.getAsJsonObject().getAsJsonObject("summary").get("startTime").getAsInt();
    }
}
