package mattress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.sdc100.CallbackType;
import com.pelrerex.sdk.sdc100.SDC100BleManager;
import com.pelrerex.sdk.sdc100.SDC100Helper;
import com.pelrerex.sdk.sdc100.domain.MICState;
import com.pelrerex.sdk.sdc100.domain.ServerConfig;
import com.pelrerex.sdk.sdc100.domain.WiFiConfig;
import com.pelrerex.sdk.sdc100.domain.WorkStatus;
import com.pelrerex.sdk.wifidevice.WiFiDeviceSdkHelper;
import com.pelrerex.sdk.wifidevice.bean.UpgradeInfo;

import lvc100.Lvc100Hosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Mattress100Tool as MainActivity sets it up, against the stand-ins of the bed, its cloud and the account service. */
@RunWith(RobolectricTestRunner.class)
public class Mattress100ToolTest {
    private static final String DEVICE = "Z1-0123456789";
    /**
     * Filled by the tool's listener and drained by await; each matched event is removed, so a
     * later await waits for a fresh one.
     */
    private final List<Map> events = new ArrayList<>();
    private Lvc100Hosts hosts;
    private Activity activity;
    private Mattress100Tool tool;

    @Before
    public void setUp() throws Exception {
        // Both ports are 0 here, unlike the console's fixed defaults; tests read the real ports
        // back from hosts where they need them.
        hosts = new Lvc100Hosts("src/test/resources/lvc100/hosts.json", 0, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before every test, the tool is rebound to a new activity and to this test's event list.
        tool = Mattress100Tool.getInstance();
        tool.initData(activity);
        tool.setOnReceiveListener(events::add);
    }

    @After
    public void tearDown() throws Exception {
        hosts.stop();
    }

    @Test
    public void connectsToTheBedAndDisconnects() {
        connect();
        tool.disConnect();
        // After disConnect, requests still answer with an event, but getDeviceInfo gives result
        // "0" and the snore switch reads "0".
        tool.getDeviceInfo();
        assertEquals("0", await("getDeviceInfo").get("result"));
        tool.smartStopSnoringGet();
        assertEquals("0", await("smartStopSnoringGet").get("onOff"));
    }

    @Test
    public void networkConfigReachesTheBed() {
        connect();
        tool.serverConfigSet("127.0.0.1", (short) 8090);
        assertEquals("1", await("serverConfigSet").get("result"));
        tool.wifiConfigSet("home-ap", "secret-1");
        assertEquals("1", await("wifiConfigSet").get("result"));
        SDC100Helper helper = SDC100Helper.getInstance(activity);
        ServerConfig server = result(helper::serverConfigGet);
        WiFiConfig wifi = result(helper::wifiConfigGet);
        // The SSID comes back as raw bytes, and trim drops any padding around it before the
        // comparison.
        assertEquals("127.0.0.1:8090 home-ap:secret-1", server.getIp() + ":" + server.getPort() + " "
                + new String(wifi.getSsidRaw()).trim() + ":" + wifi.getPassword());
    }

    @Test
    public void deviceInfoComesFromTheBed() {
        connect();
        tool.getDeviceInfo();
        Map info = await("getDeviceInfo");
        assertEquals(List.of("1", "1", DEVICE, "1.23"),
                List.of(info.get("result"), info.get("deviceType"), info.get("deviceId"), info.get("firmwareVersion")));
    }

    @Test
    public void bedControlMovesTheWorkStatus() {
        connect();
        tool.bedControl((byte) 1, (byte) 30, (byte) 0);
        Map status = poll(tool::workStatusGet, "workStatusGet", "backAngle", "30");
        assertEquals(List.of("1", "30", "1", "0"), List.of(status.get("result"), status.get("backAngle"),
                status.get("pushRodState"), status.get("legAngle")));
    }

    @Test
    public void snoreSwitchIsKeptByTheBed() {
        connect();
        tool.smartStopSnoringSet((byte) 1);
        assertEquals("1", poll(tool::smartStopSnoringGet, "smartStopSnoringGet", "onOff", "1").get("onOff"));
    }

    @Test
    public void authorizeGivesTheCloudAddress() {
        // The authorize event carries the cloud's host and port as strings and a non-empty sid,
        // all of which login uses later.
        Map auth = signIn("token-anna");
        assertEquals(List.of("1", "127.0.0.1", String.valueOf(hosts.cloud.getPort())),
                List.of(auth.get("result"), auth.get("ip"), auth.get("port")));
        assertTrue(!((String) auth.get("sid")).isEmpty());
    }

    @Test
    public void bindingChangesTheDeviceList() {
        signIn("token-anna");
        tool.bindDevice(DEVICE, 1);
        assertEquals("1", await("bindDevice").get("result"));
        tool.getBindedDevice();
        // Numeric fields keep their Java types (a short deviceType and a byte leftRight), and
        // Map.of equality depends on that; the 1 passed to bindDevice shows up as leftRight 1.
        assertEquals(List.of(Map.of("deviceType", (short) 1, "deviceId", DEVICE, "leftRight", (byte) 1,
                "deviceVersion", "1.23")), await("getBindedDevice").get("deviceList"));
        tool.unbindDevice(DEVICE, 1);
        assertEquals("1", await("unbindDevice").get("result"));
        tool.getBindedDevice();
        // After unbinding, deviceList is still present but empty.
        assertEquals(List.of(), await("getBindedDevice").get("deviceList"));
    }

    @Test
    public void loggedInQueriesAnswerFromTheCloud() {
        login(signIn("token-anna"));
        tool.queryDeviceOnlineState((short) 1, DEVICE);
        assertEquals("1", await("queryDeviceOnlineState").get("state"));
        tool.querySleepState((short) 1, DEVICE, 0);
        Map sleep = await("querySleepState");
        assertEquals(List.of("1", "0", "0", "1"), List.of(sleep.get("asleepFlag"), sleep.get("wakeupFlag"),
                sleep.get("outOfBedFlag"), sleep.get("situpFlag")));
        tool.queryCollectState((short) 1, DEVICE, 0);
        Map collect = await("queryCollectState");
        // Here state is a byte and startTime an int, unlike the string fields of other events;
        // after stopCollection the same query gives state 0.
        assertEquals(List.of((byte) 1, 1700001000), List.of(collect.get("state"), collect.get("startTime")));
        tool.stopCollection((short) 1, DEVICE, 0);
        assertEquals("1", await("stopCollection").get("result"));
        tool.queryCollectState((short) 1, DEVICE, 0);
        assertEquals((byte) 0, await("queryCollectState").get("state"));
    }

    @Test
    public void realtimeDataReachesTheListenerUntilItIsUnregistered() {
        login(signIn("token-anna"));
        tool.registRealtimeDataListener();
        tool.startRealTimeData((short) 1, DEVICE, 0);
        assertEquals("1", await("startRealTimeData").get("result"));
        // The realtime data arrives as its own event type, named after the registering call, with
        // typed numeric fields.
        Map data = await("registRealtimeDataListener");
        assertEquals(List.of((byte) 0, (short) 62, (short) 14, (byte) 1, (short) 2, 1, 0),
                List.of(data.get("leftRight"), data.get("heartRate"), data.get("breathRate"), data.get("status"),
                        data.get("statusValue"), data.get("sleepFlag"), data.get("wakeFlag")));
        tool.unregistRealtimeDataListener();
        // Events already in flight get 100 ms to land and are then cleared; after that, 1.5 s must
        // pass with no event at all while the stream is still running.
        idle(100);
        events.clear();
        idle(1500);
        assertEquals(List.of(), events);
        // The stream is stopped only after the silence check, so the silence proves the
        // unregistration rather than a stopped stream.
        tool.stopRealTimeData((short) 1, DEVICE, 0);
        assertEquals("1", await("stopRealTimeData").get("result"));
    }

    @Test
    public void sleepReportsComeFromTheAccountService() {
        signIn("token-anna");
        tool.getSleepReport(2, 1);
        List<Map> history = (List<Map>) await("getSleepReport").get("historyList");
        assertEquals(List.of(1699920000, 1700006400), List.of(((Map) history.get(0).get("summary")).get("startTime"),
                ((Map) history.get(1).get("summary")).get("startTime")));
        // detail.heartRate is an int array, which needs assertArrayEquals rather than equals.
        assertArrayEquals(new int[] {64, 60, 58, 66}, (int[]) ((Map) history.get(0).get("detail")).get("heartRate"));
        Map analysis = (Map) history.get(0).get("analysis");
        // md_sleep_time_decrease_scale comes through as a float, so the expected list uses 0.1f.
        assertEquals(List.of(81, 12, 0.1f), List.of(analysis.get("sleepScore"), analysis.get("leaveBedAllTime"),
                analysis.get("md_sleep_time_decrease_scale")));
    }

    @Test
    public void aPendingTypeDropsItsSecondRequestAndTimesOutWithoutReply() {
        connect();
        // With the bed silent, the first request waits for its timeout and gets status -2; the
        // second request, of the same type, is dropped while the first is pending and never calls
        // back.
        hosts.bed.silent = true;
        SDC100Helper helper = SDC100Helper.getInstance(activity);
        List<String> results = new CopyOnWriteArrayList<>();
        helper.getDeviceInfo(result -> results.add("first " + result.getStatus()));
        helper.getDeviceInfo(result -> results.add("second " + result.getStatus()));
        // Waits up to 8 s for the first timeout, then 500 more ms so that a late second callback
        // would still show up in the list.
        for (long end = System.currentTimeMillis() + 8000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            idle(10);
        }
        idle(500);
        assertEquals(List.of("first -2"), results);
        // With replies back on, a new request succeeds, so the timeout has freed the pending slot
        // for this type.
        hosts.bed.silent = false;
        tool.getDeviceInfo();
        assertEquals("1", await("getDeviceInfo").get("result"));
    }

    @Test
    public void noiseBeforeAReplyIsDropped() {
        connect();
        hosts.bed.noisy = true;
        tool.getDeviceInfo();
        assertEquals(DEVICE, await("getDeviceInfo").get("deviceId"));
        hosts.bed.noisy = false;
        // A 3072-byte block of zeros is pushed into the BLE manager as if it had been received;
        // the next request must still parse its reply.
        SDC100BleManager.getInstance(activity).handleData(new byte[3072]);
        tool.getDeviceInfo();
        assertEquals(DEVICE, await("getDeviceInfo").get("deviceId"));
    }

    @Test
    public void aCallbackThatLeavesInItsResultLetsTheNextOneHaveIt() {
        connect();
        SDC100BleManager ble = SDC100BleManager.getInstance(activity);
        List<String> heard = new CopyOnWriteArrayList<>();
        // This callback unregisters itself inside its own call, and the callback registered after
        // it must still receive the same result.
        IBaseCallback leaving = new IBaseCallback() {
            @Override
            public void onResultCallback(CallbackData data) {
                ble.unRegistCallBack(this);
            }

            @Override
            public void onStateChanged(IDeviceManager manager, CONNECTION_STATE state) {
            }
        };
        IBaseCallback staying = new IBaseCallback() {
            @Override
            public void onResultCallback(CallbackData data) {
                heard.add(data.getCallbackType());
            }

            @Override
            public void onStateChanged(IDeviceManager manager, CONNECTION_STATE state) {
            }
        };
        ble.registCallBack(leaving);
        ble.registCallBack(staying);
        tool.getDeviceInfo();
        assertEquals("1", await("getDeviceInfo").get("result"));
        // Gives any further callbacks time to arrive, so the list shows exactly one DEVICE_INFO.
        idle(200);
        ble.unRegistCallBack(staying);
        assertEquals(List.of(CallbackType.DEVICE_INFO), heard);
    }

    @Test
    public void anEmptyDeviceIdGivesStatusMinus5AndSendsNothing() {
        login(signIn("token-anna"));
        int frames = hosts.cloud.frames.get();
        SDC100Helper helper = SDC100Helper.getInstance(activity);
        List<Short> statuses = new ArrayList<>();
        IResultCallback callback = result -> statuses.add(result.getStatus());
        helper.queryDeviceOnlineState((short) 1, "", callback);
        helper.queryCollectState((short) 1, null, 0, callback);
        helper.querySleepState((short) 1, "", 0, callback);
        helper.startRealTimeData((short) 1, "", 0, callback);
        helper.stopRealTimeData((short) 1, "", 0, callback);
        helper.stopCollection(7, (short) 1, "", 0, 0, callback);
        assertEquals(Collections.nCopies(6, (short) -5), statuses);
        // Idles briefly so that any frame sent anyway would show in the count.
        idle(200);
        assertEquals(frames, hosts.cloud.frames.get());
    }

    @Test
    public void aFailedAuthorizeKeepsTheUserIdOfTheLastSuccess() {
        Map auth = signIn("token-anna");
        // The authorize with an unknown token fails with result "0", yet logging in with the
        // earlier success's data still works, so the failure must not replace the stored user id.
        tool.authorize("token-unknown");
        assertEquals("0", await("authorize").get("result"));
        login(auth);
        tool.stopCollection((short) 1, DEVICE, 0);
        assertEquals("1", await("stopCollection").get("result"));
    }

    @Test
    public void theBottomLightShowsInTheWorkStatus() {
        connect();
        SDC100Helper helper = SDC100Helper.getInstance(activity);
        // result is used here only to wait for a successful callback; its value is ignored.
        result(c -> helper.bedBottomLightSet((byte) 1, c));
        assertEquals(1, ((WorkStatus) result(helper::workStatusGet)).getBedBottomLightState());
    }

    @Test
    public void theCloudAndAccountServiceAnswerTheOtherHelperCalls() {
        login(signIn("token-anna"));
        SDC100Helper helper = SDC100Helper.getInstance(activity);
        MICState mic = result(helper::micStateGet);
        assertEquals(List.of(1, 0, 1, 1, 30, 45), List.of((int) mic.getLeftMICState(), (int) mic.getRightMICState(),
                (int) mic.getLeftSensorState(), (int) mic.getRightSensorState(), (int) mic.getLeftThreshold(),
                (int) mic.getRightThreshold()));
        WiFiDeviceSdkHelper account = WiFiDeviceSdkHelper.getInstance(activity);
        HashMap<String, Object> types = new HashMap<>(Map.of("deviceTypes", List.of(1)));
        assertEquals("1.23", ((List<UpgradeInfo>) result(c -> account.getlastFirmwareVersion(types, c))).get(0).getDeviceVersion());
        List<Integer> progress = new CopyOnWriteArrayList<>();
        // Progress is recorded as 0, 50 and 100, or -1 for a failed callback; the loop waits up to
        // 8 s for 100, after which the latest version reads "2.10" for the 2.1f passed here.
        helper.upgradeDevice(2.1f, (short) 1, DEVICE, c -> progress.add(c.isSuccess() ? c.getResult() : -1));
        for (long end = System.currentTimeMillis() + 8000; !progress.contains(100) && System.currentTimeMillis() < end; ) {
            idle(10);
        }
        assertEquals(List.of(0, 50, 100), progress);
        List<UpgradeInfo> latest = result(c -> account.getlastFirmwareVersion(types, c));
        assertEquals(List.of((short) 1, "2.10"), List.of(latest.get(0).getDeviceType(), latest.get(0).getDeviceVersion()));
        HashMap<String, Object> config = new HashMap<>(Map.of("deviceId", DEVICE, "deviceType", 1, "leftRight", 1,
                "messageType", 0x3B2, "configJson", Map.of("height", 172)));
        result(c -> account.commonConfigSet(config, c));
        // Reading the config back uses the same identifying fields without configJson; with
        // leftRight changed to 0, no config is found and the result is null.
        config.remove("configJson");
        assertEquals(172, this.<Body>result(c -> account.commonConfigGet(config, Body.class, c)).height);
        config.put("leftRight", 0);
        assertEquals(null, this.<Body>result(c -> account.commonConfigGet(config, Body.class, c)));
        assertEquals(Map.of("sleepScore", 76.0),
                result(c -> account.getReportScore(new HashMap<>(Map.of("startTime", 1700006400)), c)));
    }

    /** A config as a caller of commonConfigGet reads it. */
    private static class Body {
        int height;
    }

    private void connect() {
        // Every bed test starts with this; success shows as a connectDevice event with result "1".
        tool.connectDevice(hosts.bed.mac);
        assertEquals("1", await("connectDevice").get("result"));
    }

    private Map signIn(String token) {
        tool.initServerHost(hosts.account.getUrl());
        assertEquals("1", await("initServerHost").get("result"));
        tool.authorize(token);
        return await("authorize");
    }

    private void login(Map auth) {
        // The port arrives as a string in the authorize event and is parsed to an int here.
        tool.login((String) auth.get("ip"), Integer.parseInt((String) auth.get("port")), (String) auth.get("sid"), DEVICE);
        assertEquals("1", await("login").get("result"));
    }

    /** Repeats a request until its event's key has the value the bed should reach; the last event. */
    private Map poll(Runnable request, String type, String key, String value) {
        Map event = null;
        // Runs at most 20 rounds and returns the last event even if the value was never reached,
        // which leaves the caller's assertion to fail; for example backAngle "10", "20", "30"
        // stops after the third round.
        for (int i = 0; i < 20 && (event == null || !value.equals(event.get(key))); i++) {
            request.run();
            event = await(type);
        }
        return event;
    }

    /** Makes a helper request and waits for its callback, which must succeed; its result. */
    private <T> T result(Consumer<IResultCallback<T>> request) {
        List<CallbackData<T>> results = new CopyOnWriteArrayList<>();
        request.accept(results::add);
        for (long end = System.currentTimeMillis() + 8000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            idle(10);
        }
        // Only the first callback counts, and its status must be 0.
        assertEquals(0, results.get(0).getStatus());
        return results.get(0).getResult();
    }

    private Map await(String type) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            for (Map event : events) {
                if (type.equals(event.get("type"))) {
                    // Removing inside the for-each works only because the method returns right
                    // away; the oldest matching event is the one taken.
                    events.remove(event);
                    return event;
                }
            }
            idle(10);
        }
        // Reached after 8 s without a matching event; the return after it only satisfies the
        // compiler.
        fail("no " + type + " event");
        return null;
    }

    private void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Makes at least one looper pass even for 0 ms, and sleeps 5 ms between passes so
        // background threads can post; an interrupt fails the test.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
