package console;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.google.gson.GsonBuilder;
import com.torvavio.xiaodao2023.MainActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.CalsalioCloud;
import standin.CloudDevices;
import standin.Lvc200Module;

/**
 * The start: builds MainActivity under Robolectric with the Flutter stand-in, starts the hosts'
 * stand-ins, listens on "event/channel" as Dart would, then sends each call of the calls file
 * (-Dcalls=FILE; one call a line: CHANNEL METHOD {json args}, # comments) and prints "reply ..."
 * for each reply and "event {...}" for each event. Run it with the README's console command.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    /**
     * Overall limit for one call in milliseconds, taken from the wait system property (for example
     * -Dwait=30000), and 10000 when it is unset.
     */
    private static final long WAIT_MS = Long.getLong("wait", 10000);
    /**
     * How long the event stream must stay silent, after at least one new event, before a mattress
     * call counts as finished.
     */
    private static final long QUIET_MS = 1000;

    /**
     * Every event seen since the start; send compares its size before and after a call to tell
     * whether that call produced any events.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Wall-clock time of the newest event, so each new event restarts the QUIET_MS window.
     */
    private long lastEventAt;

    @Test
    public void run() throws Exception {
        // Hosts start before the activity is built, so the cloud address is already in its system
        // property when MainActivity is set up.
        startHosts();
        // setup() drives the activity through create, start and resume, so its channel handlers
        // exist before the first call is sent.
        FlutterActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.listen("event/channel", null, event -> {
            print("event", event);
            events.add(event);
            lastEventAt = System.currentTimeMillis();
        });
        // The script path comes from -Dcalls; without it Paths.get receives null and the run fails
        // before any call is sent.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            // Only lines whose trimmed text starts with # are skipped; a # later in a line stays
            // part of the JSON.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A limit of three parts keeps any spaces inside the JSON, so "method/mattress/x
            // getInfo {\"a\": 1}" gives the channel, the method and "{\"a\": 1}"; a line with a
            // single word has no method and fails here.
            String[] parts = line.split("\\s+", 3);
            // The arguments must be a JSON object and are turned into plain maps and lists before
            // sending; a line with only a channel and a method sends null.
            Object args = parts.length > 2 ? toJava(new JSONObject(parts[2])) : null;
            System.out.println("call " + line);
            send(dart, parts[0], parts[1], args);
        }
    }

    /** Starts every host's stand-in and prints its address. */
    private void startHosts() throws Exception {
        System.out.println("speech stand-in hears: " + System.getProperty("speech.heard", ""));
        // lvc100: the bed (BLE), its cloud (TCP) and the account service (HTTP), from the data file.
        for (String address : new lvc100.Lvc100Hosts(
                System.getProperty("lvc100.data", "src/test/resources/lvc100/hosts.json"),
                Integer.getInteger("lvc100.cloudPort", 18131), Integer.getInteger("lvc100.accountPort", 18130))
                .addresses()) {
            System.out.println(address);
        }
        CalsalioCloud cloud = new CalsalioCloud(System.getProperty("calsalio.data", "src/test/resources/lvc200/cloud.json")).start();
        // The app reads the cloud host from this property, which must be set before run builds the
        // activity.
        System.setProperty(AppGlobalHost.HOST_PROPERTY, cloud.host());
        System.out.println("calsalio cloud " + cloud.host());
        CloudDevices devices = new CloudDevices(cloud).start(0);
        // Host and port are printed as the started broker reports them, not from a fixed value.
        System.out.println("mqtt broker tcp://" + devices.broker().getHost() + ":" + devices.broker().getPort());
        Lvc200Module module = new Lvc200Module(Lvc200Module.read(System.getProperty("lvc200.module", "src/test/resources/lvc200/module.json"))).start();
        System.out.println("lvc200 module (BLE) " + module.address());
    }

    /**
     * Sends one call and idles the main looper until its reply has come and, on the mattress
     * channels, whose results come as events, until its events have come and gone quiet; at most
     * WAIT_MS.
     */
    private void send(DartExecutor dart, String channel, String method, Object args) throws Exception {
        // A one-element array so the anonymous Result can set it; success and notImplemented both
        // count as a reply.
        boolean[] replied = {false};
        // Events that arrived before this call are not counted as its events.
        int before = events.size();
        dart.invokeMethod(channel, method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replied[0] = true;
                print("reply", result);
            }

            @Override
            public void notImplemented() {
                replied[0] = true;
                System.out.println("reply not implemented");
            }
        });
        // Only mattress channels deliver their results as events; calls on any other channel
        // finish on their reply alone.
        boolean wantsEvents = channel.startsWith("method/mattress/");
        long end = System.currentTimeMillis() + WAIT_MS;
        // Example: a mattress reply at 100 ms with events at 300 and 400 ms ends on the first pass
        // after 1400 ms, while a mattress call whose events never come runs the full WAIT_MS.
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs the work posted to it, including deliveries of replies
            // and events, on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            boolean eventsDone = !wantsEvents
                    || (events.size() > before && System.currentTimeMillis() - lastEventAt > QUIET_MS);
            if (replied[0] && eventsDone) {
                break;
            }
            Thread.sleep(20);
        }
    }

    private static void print(String kind, Object value) {
        // serializeNulls keeps null values inside maps in the printed JSON instead of dropping
        // them.
        System.out.println(kind + " " + new GsonBuilder().serializeNulls().create().toJson(value));
    }

    /**
     * Recursively turns org.json values into HashMap and ArrayList, passes numbers, strings and
     * booleans through as org.json parsed them, and maps JSONObject.NULL to Java null; for example
     * {"a":[1,null]} becomes a map from a to [1, null].
     */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
