/*
 * Drives scans and binds through BindManager against a module started from a JSON config that has
 * one property replaced per test, and checks the events, failure codes and progress ticks
 * reported. startScan starts the module, registers the bind service and module 310, fetches
 * product 13090 and scans; scan also waits for the first find, and bind sends the router Wi-Fi
 * credentials. Timeouts are shortened through static and per-SDK setters, and the static one is
 * put back after each test.
 */
package com.calsalio.ib.devicesdk.base.blewifi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.calsalio.ib.devicesdk.base.bind.BindSDK;
import com.calsalio.ib.devicesdk.base.bind.CloudTestBase;
import com.calsalio.ib.devicesdk.base.bind.HService;
import com.calsalio.ib.devicesdk.base.bind.inter.OnBindListener;
import com.calsalio.ib.devicesdk.base.bind.inter.OnScanListener;
import com.calsalio.ib.devicesdk.base.module.BindModuleManager;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.bean.WiFiBean;
import com.calsalio.ib.devicesdk.manager.BindManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.CalsalioCloud;
import standin.Lvc200Module;

/**
 * Binds that fail, through BindManager, BindSDK and ClifeBleWifiModuleImpl, registered as
 * DeviceSDK.init does, against the module and cloud stand-ins (Mattress200ToolTest binds one that
 * works; here only the timeouts around one are watched). The scan runs only below API 32.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 31)
public class ClifeBleWifiModuleTest extends CloudTestBase {
    /**
     * found records the scan results; events records every state, failure and end as text that
     * tests search.
     */
    private final List<Object> found = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * Written by listener calls that may run on another thread and read by the test thread;
     * volatile makes the latest tick visible there.
     */
    private volatile float scanTicks;
    private volatile float bindTicks;
    private Lvc200Module module;

    @After
    public void stopModule() {
        // module is set only in startScan, which every test calls before its first assertion.
        module.stop();
        // Puts the static timeout back to 60, because one test lowers it to 3 and static state
        // outlives the test.
        ClifeBleWifiModuleImpl.setTimeout(60);
    }

    /** Starts the module, scans for product 13090 and returns what was found. */
    private ModuleBean scan(String key, String value) throws Exception {
        startScan(key, value);
        await(() -> !found.isEmpty());
        return (ModuleBean) found.get(0);
    }

    /** Starts the module and a scan for product 13090. */
    private void startScan(String key, String value) throws Exception {
        JsonObject config = Lvc200Module.read("src/test/resources/lvc200/module.json");
        // Replaces one property of the shared config for this test, such as the productCode or uid
        // the module is started with.
        config.addProperty(key, value);
        module = new Lvc200Module(config).start();
        HService.registerService(BindSDK.class);
        // 310 is the module ID carried by the stored lvc200 product in the same cloud data.
        BindModuleManager.getInstance().registerModule(310, ClifeBleWifiModuleImpl.class);
        BindManager manager = BindManager.instance();
        // as in a new process: the singleton outlives the test, and its observers with it
        manager.mApiResultProducts = new MutableLiveData<>();
        manager.getBindDevice(new int[]{13090});
        // Waits until the reply for product 13090 has arrived in the LiveData.
        await(() -> manager.mApiResultProducts.getValue() != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Takes the first product of the reply and scans for it from a new activity.
        manager.scanBindDevice(activity, manager.mApiResultProducts.getValue().getData().get(0), new OnScanListener() {
            public void onScanResult(Object o) {
                found.add(o);
            }

            public void onScanFailed(int i) {
                events.add("scan failed " + i);
            }

            public void onScanProgress(float current, float max) {
                // The last current value is kept, so a test can set a timeout just past it;
                // current reaching max marks the scan's end.
                scanTicks = current;
                if (current >= max) {
                    events.add("scan over");
                }
            }

            public void onScanState(int state, String states) {
            }
        });
    }

    /** The bind SDK that the manager's last scan took. */
    private static BindSDK bindSdk() throws Exception {
        // Reads the private field by name, so renaming it in BindManager makes this throw
        // NoSuchFieldException.
        Field field = BindManager.class.getDeclaredField("mBindSDK");
        field.setAccessible(true);
        return (BindSDK) field.get(BindManager.instance());
    }

    private void bind(ModuleBean bean, String password) {
        // The router name and password the module is given; a wrong password is how one test makes
        // joining fail.
        bean.setRouterWiFi(new WiFiBean<>("home-net", password));
        BindManager.instance().bindDevice(bean, new OnBindListener() {
            public void onBindState(int state, String desc) {
                events.add("state " + state);
            }

            public void onBindFailed(int errorCode) {
                events.add("failed " + errorCode);
            }

            public void onBindProgress(float current, float max) {
                bindTicks = current;
            }

            public void onBindSucess(Object o) {
                events.add("bound");
            }
        });
    }

    /**
     * The module reports a product code the cloud doesn't know: the bind reports state 23, fails
     * with -1, and nothing is bound to USER.
     */
    @Test
    public void aProductCodeTheCloudDoesNotKnowRefusesTheBind() throws Exception {
        bind(scan("productCode", "CS-UNKNOWN"), "home-pass");

        await(() -> events.contains("failed -1"));
        assertTrue(events.toString(), events.contains("state 23"));
        assertTrue(cloud.devices(USER).isEmpty());
    }

    @Test
    public void aModuleThatCannotJoinTheRouterNeverRegistersAndTheBindTimesOut() throws Exception {
        // Lowered from 60 so that the failure arrives within await's 20 s limit.
        ClifeBleWifiModuleImpl.setTimeout(3);
        bind(scan("uid", "LVC200-UID-0001"), "wrong-pass");

        // Failure 4 comes after the cloud's not-registered state has been reported, and nothing is
        // bound to USER.
        await(() -> events.contains("failed 4"));
        assertTrue(events.toString(), events.contains("state " + CalsalioCloud.NOT_REGISTERED));
        assertTrue(cloud.devices(USER).isEmpty());
    }

    @Test
    public void aScanThatFoundTheModuleAndABindThatWorkedReportNoTimeout() throws Exception {
        ModuleBean bean = scan("uid", "LVC200-UID-0001");
        BindSDK sdk = bindSdk();
        // With a 100 interval and a scan timeout two ticks past the progress already reached (e.g.
        // 5.7 gives (int) 5 + 2 = 7), the scan ends soon, and it must end with "scan over", not
        // "scan failed 4".
        sdk.setInterval(100);
        sdk.setScanTimeout((int) scanTicks + 2);
        await(() -> events.contains("scan over"));

        bind(bean, "home-pass");
        await(() -> events.contains("bound"));
        // Set only after success, two ticks past the last bind progress: a timeout firing now must
        // not report "failed 4" once the bind has succeeded.
        sdk.setBindTimeout((int) bindTicks + 2);
        // Gives any late timeout one second of real time to report before the check.
        Thread.sleep(1000);
        assertFalse(events.toString(), events.contains("scan failed 4") || events.contains("failed 4"));
    }

    /**
     * sdk = 35 overrides the class's 31 for this test only; the scan fails with -1 and finds
     * nothing.
     */
    @Test
    @Config(sdk = 35)
    public void aScanFromApi32OnReportsThatItFailed() throws Exception {
        startScan("uid", "LVC200-UID-0001");

        await(() -> events.contains("scan failed -1"));
        assertTrue(found.isEmpty());
    }
}
