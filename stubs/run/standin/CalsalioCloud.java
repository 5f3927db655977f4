// Stand-in for the calsalio cloud (HTTP on 127.0.0.1); the class comment below says what it serves.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the calsalio cloud: an HTTP server on 127.0.0.1 with a path -> handler table
 * (route adds to it). Every reply is {"code", "msg", "data"}, computed from the request (query
 * and form parameters) and the state kept here: users and their tokens, the modules that have
 * registered, and each user's bound devices. Seed data come from a JSON data file: "users"
 * ({userId, thirdId, accessToken, refreshToken}), "params" (the parameter store) and
 * "productList" (the product list, as device types holding products). Signs are not checked.
 */
public class CalsalioCloud {
    public static final int NO_TOKEN = 100010100;
    public static final int TOKEN_EXPIRED = 100010101;
    public static final int REFRESH_REFUSED = 100010102;
    public static final int NOT_FOUND = 100021500;
    public static final int NOT_REGISTERED = 100022001;

    /** A request as the cloud reads it. */
    public class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The user that the accessToken names; refuses the request otherwise. */
        public String user() {
            String token = param("accessToken");
            if (token == null || token.isEmpty()) {
                throw new Refusal(NO_TOKEN, "no access token");
            }
            String user = tokens.get(token);
            if (user == null) {
                throw new Refusal(TOKEN_EXPIRED, "access token expired");
            }
            return user;
        }
    }

    public interface Handler {
        /** Returns the reply's data; a Refusal gives its code and message instead. */
        Object handle(Request request) throws Exception;
    }

    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    final JsonObject seed;
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, JsonObject> modules = new HashMap<>();
    final Map<String, Map<String, JsonObject>> bound = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private int nextDevice = 1;
    private static int port;

    public CalsalioCloud(String dataFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            tokens.put(user.get("accessToken").getAsString(), user.get("userId").getAsString());
            refreshTokens.put(user.get("refreshToken").getAsString(), user.get("userId").getAsString());
        }
        route("/v4/app/smart-bg-device/thirdUser/login", this::thirdUserLogin);
        route("/v1/account/token/refresh", this::refreshToken);
        route("/v1/user/get", req -> object("userId", req.user()));
        route("/v1/device/getParamValue", this::paramValue);
        route("/v1/device/getDeviceTypeAndHot", this::productList);
        route("/v1/device/getProductByIdOrCode", this::productByIdOrCode);
        route("/v5x/app/api/device/getProductByIdOrCode", this::productByIdOrCode);
        route("/v5x/app/api/device/bind", this::bind);
        route("/v5x/app/api/device/getBind", this::boundList);
        route("/v5x/app/api/device/unbind", this::unbind);
        route("/module/register", this::moduleRegister);
    }

    public synchronized void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /**
     * Listens on 127.0.0.1 at a free port, the same one in a run: BindManager reads the host once,
     * when it is made.
     */
    public CalsalioCloud start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The devices bound to the user. */
    public synchronized List<JsonObject> devices(String userId) {
        return new ArrayList<>(bound.getOrDefault(userId, new LinkedHashMap<>()).values());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request req = new Request(exchange.getRequestURI().getPath());
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pairs : new String[]{exchange.getRequestURI().getRawQuery(), form}) {
            if (pairs == null || pairs.isEmpty() || pairs.startsWith("{")) {
                continue;
            }
            for (String pair : pairs.split("&")) {
                String[] kv = pair.split("=", 2);
                req.params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        synchronized (this) {
            Handler handler = routes.get(req.path);
            if (handler == null) {
                status = 404;
            } else {
                try {
                    reply.add("data", gson.toJsonTree(handler.handle(req)));
                    reply.addProperty("code", 0);
                    reply.addProperty("msg", "");
                } catch (Refusal refusal) {
                    reply.addProperty("code", refusal.code);
                    reply.addProperty("msg", refusal.getMessage());
                } catch (Exception e) {
                    status = 500;
                }
            }
        }
        byte[] body = (status == 200 ? reply.toString() : "").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    private JsonObject session(String userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        JsonObject auth = object("accessToken", access);
        auth.addProperty("refreshToken", refresh);
        return auth;
    }

    /** A third party's user signs in; one that is new gets an account. */
    private Object thirdUserLogin(Request req) {
        String thirdId = req.param("thirdId");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("thirdId").getAsString().equals(thirdId)) {
                return session(u.getAsJsonObject().get("userId").getAsString());
            }
        }
        JsonObject user = object("userId", "third-" + thirdId);
        user.addProperty("thirdId", thirdId);
        seed.getAsJsonArray("users").add(user);
        return session(user.get("userId").getAsString());
    }

    private Object refreshToken(Request req) {
        String user = refreshTokens.remove(req.param("refreshToken"));
        if (user == null) {
            throw new Refusal(REFRESH_REFUSED, "refresh token refused");
        }
        return session(user);
    }

    private Object paramValue(Request req) {
        req.user();
        JsonElement value = seed.getAsJsonObject("params").get(req.param("name"));
        if (value == null) {
            throw new Refusal(NOT_FOUND, "no such parameter");
        }
        return object("value", value.getAsString());
    }

    /** The whole list, or only its version when the caller already holds that version. */
    private Object productList(Request req) {
        req.user();
        JsonObject list = seed.getAsJsonObject("productList");
        if (list.get("dataVersion").getAsString().equals(req.param("dataVersion"))) {
            return object("dataVersion", list.get("dataVersion"));
        }
        return list;
    }

    private List<JsonObject> products() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement type : seed.getAsJsonObject("productList").getAsJsonArray("deviceTypeVos")) {
            List<JsonArray> lists = new ArrayList<>();
            lists.add(type.getAsJsonObject().getAsJsonArray("product"));
            for (JsonElement brand : type.getAsJsonObject().has("brand") ? type.getAsJsonObject().getAsJsonArray("brand") : new JsonArray()) {
                lists.add(brand.getAsJsonObject().getAsJsonArray("product"));
            }
            for (JsonArray list : lists) {
                for (JsonElement p : list == null ? new JsonArray() : list) {
                    all.add(p.getAsJsonObject());
                }
            }
        }
        return all;
    }

    private JsonObject product(String key, String value) {
        for (JsonObject p : products()) {
            if (value != null && value.equals(p.get(key).getAsString())) {
                return p;
            }
        }
        return null;
    }

    private Object productByIdOrCode(Request req) {
        req.user();
        JsonObject p = req.param("productId") != null ? product("productId", req.param("productId"))
                : product("productCode", req.param("deviceCode"));
        if (p == null) {
            throw new Refusal(NOT_FOUND, "no such product");
        }
        return p;
    }

    /** A module that has joined Wi-Fi tells the cloud its UID, product and user. */
    private Object moduleRegister(Request req) {
        registerModule(req.param("uid"), req.param("productCode"), req.param("mac"), req.param("userId"));
        return null;
    }

    public synchronized void registerModule(String uid, String productCode, String mac, String userId) {
        JsonObject module = object("uid", uid);
        module.addProperty("productCode", productCode);
        module.addProperty("mac", mac);
        module.addProperty("userId", userId);
        modules.put(uid, module);
    }

    /** Binds the registered module physicalAddr of productId to the user, once. */
    private Object bind(Request req) {
        String user = req.user();
        String uid = req.param("physicalAddr");
        JsonObject module = modules.get(uid);
        if (module == null || !user.equals(module.get("userId").getAsString())) {
            throw new Refusal(NOT_REGISTERED, "device has not registered");
        }
        JsonObject product = product("productCode", module.get("productCode").getAsString());
        if (product == null || !product.get("productId").getAsString().equals(req.param("productId"))) {
            throw new Refusal(NOT_FOUND, "device is not of this product");
        }
        Map<String, JsonObject> devices = bound.computeIfAbsent(user, u -> new LinkedHashMap<>());
        for (JsonObject device : devices.values()) {
            if (uid.equals(device.get("physicalAddr").getAsString())) {
                return object("deviceId", device.get("deviceId"));
            }
        }
        JsonObject device = object("deviceId", "D" + nextDevice++);
        device.addProperty("deviceCode", module.get("productCode").getAsString());
        device.addProperty("physicalAddr", uid);
        device.addProperty("macAddress", module.get("mac").getAsString());
        for (String key : new String[]{"productId", "deviceTypeId", "deviceSubtypeId"}) {
            device.add(key, product.get(key));
        }
        device.addProperty("productFlag", 1);
        device.addProperty("onlineStatus", 1);
        devices.put(device.get("deviceId").getAsString(), device);
        return object("deviceId", device.get("deviceId"));
    }

    /** One page (pageIndex from 1, pageRows long) of the user's devices, or all of them. */
    private Object boundList(Request req) {
        List<JsonObject> all = devices(req.user());
        int rows = req.param("pageRows") == null ? Math.max(all.size(), 1) : Integer.parseInt(req.param("pageRows"));
        int index = req.param("pageIndex") == null ? 1 : Integer.parseInt(req.param("pageIndex"));
        int from = Math.min(all.size(), (index - 1) * rows);
        JsonObject pager = object("pageIndex", index);
        pager.addProperty("pageRows", rows);
        pager.addProperty("totalRows", all.size());
        pager.addProperty("totalPages", (all.size() + rows - 1) / rows);
        pager.addProperty("hasPrevPage", index > 1);
        pager.addProperty("hasNextPage", from + rows < all.size());
        JsonObject data = object("list", all.subList(from, Math.min(all.size(), from + rows)));
        data.add("pager", pager);
        return data;
    }

    private Object unbind(Request req) {
        Map<String, JsonObject> devices = bound.get(req.user());
        if (devices == null || devices.remove(req.param("deviceId")) == null) {
            throw new Refusal(NOT_FOUND, "device is not bound");
        }
        return null;
    }
}
