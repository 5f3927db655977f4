package mattress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import com.calsalio.ib.devicesdk.DeviceSDK;
import com.calsalio.ib.devicesdk.base.bind.CloudTestBase;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirmwareUpdateBean;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.bind.HService;
import com.calsalio.ib.devicesdk.base.module.bean.ClassBean;
import com.calsalio.ib.devicesdk.base.mqtt.IMqttSDK;
import com.calsalio.ib.devicesdk.base.mqtt.MQManager;
import com.calsalio.ib.devicesdk.base.mqtt.bean.HeTDevMqData;
import com.calsalio.ib.devicesdk.base.mqtt.bean.MqData;
import com.calsalio.ib.devicesdk.base.mqtt.callback.dev.OnDevBindMqCallback;
import com.calsalio.ib.devicesdk.base.mqtt.callback.dev.OnDevStatusMqCallback;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.observer.MQEventManager;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.observer.MyMqttCallback;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.v5x.ApiV5x;
import com.calsalio.ib.devicesdk.base.v5x.response.BindRsp;
import com.calsalio.ib.devicesdk.event.OnlineStateListener;
import com.calsalio.ib.devicesdk.event.RunningDataListener;
import com.calsalio.ib.devicesdk.manager.BindManager;
import com.calsalio.ib.devicesdk.manager.ControlManager;
import com.google.gson.JsonParser;

import io.flutter.embedding.android.FlutterActivity;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.CloudDevices;
import standin.Lvc200Module;

/**
 * The lvc200 jobs through Mattress200Tool, set up as MainActivity does, and through DeviceSDK for
 * the calls that the tool doesn't make, against the cloud, broker and module stand-ins. The scan
 * runs only below API 32, so its test runs at SDK 31.
 */
@RunWith(RobolectricTestRunner.class)
public class Mattress200ToolTest extends CloudTestBase {
    /**
     * The module's physical address; the tool's control and query calls take this rather than the
     * cloud device id.
     */
    private static final String UID = "LVC200-UID-0001";
    /**
     * Events from the tool's listener; unlike in the other tool test they are not removed when
     * read, so event returns the latest match.
     */
    private final List<Map> events = new ArrayList<>();
    /**
     * Strings recorded by SDK listeners and MQTT observers in the lower-level tests.
     */
    private final List<String> heard = new ArrayList<>();
    private CloudDevices devices;
    private FlutterActivity activity;
    private Mattress200Tool tool;

    @Before
    public void startTool() throws Exception {
        // Started on port 0; the reconnect test reads the actual port back from the broker.
        devices = new CloudDevices(cloud).start(0);
        // as in a new process: the singleton outlives the test
        BindManager.instance().mApiResultProducts = new MutableLiveData<>();
        activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        tool = Mattress200Tool.getInstance();
        tool.initData(activity);
        tool.initEventChannel(activity.getFlutterEngine());
        tool.setOnReceiveListener(events::add);
        // Every test starts with a token refresh, whose outcome arrives as an lvc200_refreshToken
        // event checked by the first test.
        tool.refreshToken("at-1001", "rt-1001");
    }

    @After
    public void stopTool() {
        DeviceSDK.release();
        // Moquette takes 2 s to shut down; the next test starts its own broker.
        new Thread(devices::stop).start();
    }

    /** The last event of this type, once one has come. */
    private Map event(String type) throws InterruptedException {
        // Waits for at least one match, then reduces to the newest one; callers that need a fresh
        // answer clear the list first, as the online-status test does.
        await(() -> events.stream().anyMatch(e -> type.equals(e.get("type"))));
        return events.stream().filter(e -> type.equals(e.get("type"))).reduce((a, b) -> b).get();
    }

    /** Binds a registered module to the user in the cloud; gives its device id. */
    private String bound() throws InterruptedException {
        // Registers the module under USER before binding it with product 13090; the bind reply's
        // deviceId is the cloud id, not UID.
        cloud.registerModule(UID, "CS-LVC200", "C47F0E102031", USER);
        return await(new ApiV5x.Builder().setBaseUrl(AppGlobalHost.getHost() + "/v5x/app/api/").build()
                .bind(13090, UID, null)).data.deviceId;
    }

    private void awaitMqtt(String topic) throws InterruptedException {
        await(() -> devices.broker().isSubscribed(topic));
    }

    @Test
    public void refreshTokenThenBindProductsOfTheProduct() throws Exception {
        assertEquals("1", event("lvc200_refreshToken").get("result"));
        tool.getBindProduct();

        String data = (String) event("lvc200_getBindProduct").get("data");
        // The product list is a JSON string inside the event, and it must hold exactly one
        // product, 13090.
        assertEquals(13090, JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().get("productId").getAsInt());
        assertEquals(1, JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    @Config(sdk = 31)
    public void scanFindsTheModuleAndBindDeviceBindsItInTheCloud() throws Exception {
        Lvc200Module module = new Lvc200Module(Lvc200Module.read("src/test/resources/lvc200/module.json")).start();
        try {
            tool.scanBindDevice();
            String mac = (String) event("lvc200_scanBindDevice").get("devMacAddr");
            assertEquals("C47F0E102031", mac);
            // the found module is logged without the app secret and the product's AP password
            String logged = ShadowLog.getLogs().stream().filter(l -> l.msg.contains("onScanResult:")).findFirst().get().msg;
            assertFalse(logged, logged.contains("YOUR_APP_SECRET") || logged.contains("ap-pass-13090"));

            tool.bindDevice(mac, "home-net", "home-pass");
            // The bind runs asynchronously, so the test waits until the cloud lists a device for
            // USER.
            await(() -> !cloud.devices(USER).isEmpty());
            assertEquals(UID, cloud.devices(USER).get(0).get("physicalAddr").getAsString());
            // The app takes the success, which ends its bind poll; a poll left running would bind
            // again in the next test's cloud.
            await(() -> Thread.getAllStackTraces().values().stream()
                    .noneMatch(stack -> Arrays.toString(stack).contains("startBind")));
        } finally {
            module.stop();
        }
    }

    @Test
    public void bindWithTimeoutBindsOffTheMainThreadThroughTheBuildersInterceptor() throws Exception {
        cloud.registerModule(UID, "CS-LVC200", "C47F0E102031", USER);
        List<Thread> threads = new ArrayList<>();
        // The interceptor records every thread that carries a request; the asserts need at least
        // one such thread and none of them the test thread.
        ApiV5x api = new ApiV5x.Builder().setBaseUrl(AppGlobalHost.getHost() + "/v5x/app/api/").addInterceptor(chain -> {
            threads.add(Thread.currentThread());
            return chain.proceed(chain.request());
        }).build();
        BindRsp[] bound = {null};
        // Errors are only printed, so a failed bind shows up as the await below timing out.
        api.bindWithTimeout("13090", UID, 5, rsp -> bound[0] = rsp, Throwable::printStackTrace);

        await(() -> bound[0] != null);
        assertEquals(UID, cloud.devices(USER).get(0).get("physicalAddr").getAsString());
        assertFalse(threads.isEmpty());
        assertFalse(threads.contains(Thread.currentThread()));
    }

    @Test
    public void bondDevicesThenDeviceInfoWithItsOnlineStatus() throws Exception {
        String deviceId = bound();
        tool.getUserBondDevice();
        Map device = (Map) ((List) event("lvc200_getUserBondDevice").get("bindRspList")).get(0);
        assertEquals(deviceId, device.get("deviceDeviceId"));
        assertEquals(UID, device.get("physicalAddr"));

        tool.getDeviceInfoByDeviceId(UID);
        assertEquals(1, event("lvc200_getDeviceInfoByDeviceId").get("getOnlineStatus"));
        devices.setOnline(deviceId, false);
        events.clear();
        tool.getDeviceInfoByDeviceId(UID);
        assertEquals(2, event("lvc200_getDeviceInfoByDeviceId").get("getOnlineStatus"));
    }

    @Test
    public void controlChangesTheRunDataThatIsPublishedAndRead() throws Exception {
        String deviceId = bound();
        tool.getUserBondDevice();
        event("lvc200_getUserBondDevice");
        RunningDataListener listener = heard::add;
        // Subscribing twice, unsubscribing once and subscribing again must still leave exactly one
        // delivery per message, as the final size check of 1 shows.
        DeviceSDK.subscribeRunningData(deviceId, listener);
        DeviceSDK.subscribeRunningData(deviceId, listener);
        ControlManager.instance().unsubscribeRunningData(deviceId, listener);
        DeviceSDK.subscribeRunningData(deviceId, listener);
        awaitMqtt(deviceId + CloudDevices.DEVICE_TOPIC);

        tool.controlDevice(UID, "{\"airbagLeftSetting2\":5,\"mode\":2}");
        await(() -> !heard.isEmpty());
        assertEquals(5, JsonParser.parseString(heard.get(0)).getAsJsonObject().get("airbagLeftSetting2").getAsInt());
        tool.getDeviceCurrentData(UID);

        // Current data names the field airbagLeft2, not airbagLeftSetting2, and airbagLeft1 keeps
        // 3, a value the control did not touch.
        Map data = event("lvc200_getDeviceCurrentData");
        assertEquals(5, data.get("airbagLeft2"));
        assertEquals(2, data.get("mode"));
        assertEquals(3, data.get("airbagLeft1"));
        assertEquals(1, heard.size());
    }

    @Test
    public void subscribeOnlineStateHearsWhatTheCloudPublishes() throws Exception {
        String deviceId = bound();
        OnlineStateListener listener = (id, state) -> heard.add(id + "=" + state);
        DeviceSDK.subscribeOnlineState(listener);
        // The same listener is subscribed twice, yet two state changes must give exactly two
        // entries.
        DeviceSDK.subscribeOnlineState(listener);
        awaitMqtt("user/" + USER);

        devices.setOnline(deviceId, false);
        devices.setOnline(deviceId, true);
        await(() -> heard.size() >= 2);
        // States arrive as numbers in the order published: 2 after going offline, then 1 after
        // coming back.
        assertEquals(List.of(deviceId + "=2", deviceId + "=1"), heard);
    }

    @Test
    public void onlineStateComesOnlyFromCode110AndTheTextAfterTheFirstEquals() throws Exception {
        DeviceSDK.subscribeOnlineState((id, state) -> heard.add(id + "=" + state));
        // Of these messages, only the code-110 ones "onlineStatus=2" and "a=1=2" produce states, 2
        // and 1; code 101, the text without '=' and the one with 'x' produce none.
        for (Object[] m : new Object[][]{{101, "onlineStatus=1"}, {110, "onlineStatus"}, {110, "onlineStatus=x"},
                {110, "onlineStatus=2"}, {110, "a=1=2"}}) {
            HeTDevMqttSDK.getInstance().post(new MqttMsgData("t", "D9", (int) m[0], (String) m[1]));
        }
        await(() -> heard.size() >= 2);
        assertEquals(List.of("D9=2", "D9=1"), heard);
    }

    @Test
    public void mqManagerLetsABindListenerLeaveInItsCallAndTellsAllDeviceListenersTheDeviceIsOnline() {
        // The proxy's handler returns null for every call, which lets MQManager run without a real
        // MQTT client.
        HService.registerService(IMqttSDK.class, new ClassBean<>(Proxy.newProxyInstance(IMqttSDK.class.getClassLoader(),
                new Class<?>[]{IMqttSDK.class}, (proxy, method, args) -> null)));
        class OneShot implements OnDevBindMqCallback, OnDevStatusMqCallback {
            public void onBindMqData(HeTDevMqData data) {
                heard.add("bound");
                // Each bind listener unsubscribes itself during its call, and the one registered
                // after it must still be called, giving two "bound" entries.
                MQManager.getInstance().unSubscribeDevBind("D9", this);
            }
            public void onDevStatus(String deviceId, boolean online) {
                heard.add(deviceId + "=" + online);
            }
            public void onSubscribeSucess(String message) {}
            public void onSubscribeFailed(Throwable throwable) {}
        }
        OneShot all = new OneShot();
        MQManager.getInstance().setOnAllDevOnlineListener(all);
        MQManager.getInstance().subscribeDevBind("D9", new OneShot());
        MQManager.getInstance().subscribeDevBind("D9", new OneShot());

        // Together, the two messages must produce exactly two bound calls followed by two online
        // reports for D9.
        MQManager.getInstance().post(new MqData("t", "{\"data\":{\"deviceId\":\"D9\",\"type\":1}}"));
        MQManager.getInstance().post(new MqData("t", "{\"data\":{\"deviceId\":\"D9\",\"type\":3,\"data\":{\"mode\":2}}}"));
        MQManager.getInstance().unSubscribeDevStatus(MQManager.ALL_DEV_STATUS, all);
        assertEquals(List.of("bound", "bound", "D9=true", "D9=true"), heard);
    }

    @Test
    public void aDeviceTopicObserverThatThrowsIsCalledOnce() {
        MyMqttCallback<Map<String, Object>> observer = new MyMqttCallback<Map<String, Object>>() {
            public void onMqttEvent(String topic, Map<String, Object> data) {
                heard.add(topic);
                throw new IllegalStateException("observer fails");
            }
        };
        MQEventManager.getInstance().registerObserver(observer);
        // The observer throws, yet postMqMsg must neither pass the exception on nor call the
        // observer again.
        MQEventManager.getInstance().postMqMsg("D9" + CloudDevices.DEVICE_TOPIC, new MqttMessage("{\"data\":{}}".getBytes()));
        MQEventManager.getInstance().unregisterObserver(observer);
        assertEquals(1, heard.size());
    }

    @Test
    public void firmwareCheckConfirmAndProgressUntilTheNewVersionRuns() throws Exception {
        String deviceId = bound();
        // The status is 1 before the upgrade and 0 once progress has reached 100.
        FirmwareUpdateBean check = await(DeviceSDK.checkFirmwareVersion(deviceId)).getData();
        assertEquals(1, check.getStatus());
        assertEquals("1.0.3", check.getOldDeviceVersion());
        assertEquals("1.1.0", check.getNewDeviceVersion());

        // The new version's id serves as the session for the confirm and progress calls.
        String session = String.valueOf(check.getNewDeviceVersionId());
        assertEquals(0, await(DeviceSDK.confirmUpdate(deviceId, "1.0.3", session)).getCode());
        FirewareUpdateProgressBean progress = await(DeviceSDK.fwUpdateProgress(deviceId, session)).getData();
        assertEquals(50, progress.getProgress());
        progress = await(DeviceSDK.fwUpdateProgress(deviceId, session)).getData();
        assertEquals(100, progress.getProgress());
        assertEquals(2, progress.getUpgradeStatus());
        assertEquals(0, await(DeviceSDK.checkFirmwareVersion(deviceId)).getData().getStatus());
    }

    @Test
    public void unbindDeviceRemovesItFromTheCloud() throws Exception {
        bound();
        DeviceBean device = await(DeviceSDK.getUserBondDevice(1, 20)).getData().list.get(0);

        // unbindDevice takes the DeviceBean from the listing, not the id alone, and afterwards the
        // cloud lists no device for USER.
        assertEquals(0, await(DeviceSDK.unbindDevice(device)).code);
        assertTrue(cloud.devices(USER).isEmpty());
    }

    @Test
    public void releaseDropsMqttAndDebugTokensPasswordLetsItBackIn() throws Exception {
        // Before release the SDK holds a subscription on the user topic, and release must drop it
        // and clear mContext.
        awaitMqtt("user/" + USER);
        DeviceSDK.release();
        await(() -> !devices.broker().isSubscribed("user/" + USER));
        assertNull(DeviceSDK.mContext);

        AuthModel auth = await(DeviceSDK.debugToken()).getData();
        assertTrue(auth.getAccessToken().length() > 8);
        DeviceSDK.refreshToken(auth.getAccessToken(), auth.getRefreshToken());
        tool.initData(activity);
        awaitMqtt("user/" + USER);
    }

    @Test
    public void aLostBrokerIsReconnectedAndItsTopicsSubscribedAgain() throws Exception {
        String deviceId = bound();
        DeviceSDK.subscribeRunningData(deviceId, heard::add);
        awaitMqtt(deviceId + CloudDevices.DEVICE_TOPIC);
        // The old port is kept so the new broker listens where the SDK's client reconnects.
        int port = devices.broker().getPort();
        devices.stop();

        devices = new CloudDevices(cloud).start(port);
        awaitMqtt(deviceId + CloudDevices.DEVICE_TOPIC);
        // The request is started with subscribe(), and hearing its run data shows the device topic
        // was subscribed again on the new broker.
        DeviceSDK.controlDevice(deviceId, "{\"mode\":3}").subscribe();
        await(() -> !heard.isEmpty());
    }

    @Test
    public void aFailedProductRequestPostsCodeMinusOne() throws Exception {
        // With the cloud stopped, the product request fails and the LiveData posts a result with
        // code -1 instead of staying empty.
        cloud.stop();
        ApiResult<?>[] result = {null};
        DeviceSDK.getBindProducts(13090).observe(activity, r -> result[0] = r);

        await(() -> result[0] != null);
        assertEquals(-1, result[0].getCode());
    }
}
