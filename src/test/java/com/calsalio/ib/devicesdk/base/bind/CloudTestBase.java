/*
 * Gives each test its own cloud server started from the lvc200 cloud.json data, points the SDK's
 * host, network stack, model classes and tokens at it, and tears it all down afterwards. The two
 * await helpers let a test wait for work that finishes on the main looper or on other threads,
 * advancing Robolectric's clock while they wait.
 */
package com.calsalio.ib.devicesdk.base.bind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevBrandBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevHotProductBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevTypeIdBean;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.OkHttpManager;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.RetrofitManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import rx.Observable;

import standin.CalsalioCloud;

/**
 * Starts the cloud stand-in from the test data file, points the SDK at it and signs user u-1001
 * in, as DeviceSDK.init and refreshToken do.
 */
public abstract class CloudTestBase {
    /**
     * Tests pass this user to cloud.devices to see what got bound.
     */
    protected static final String USER = "u-1001";
    protected CalsalioCloud cloud;

    @Before
    public void startCloud() throws Exception {
        // A new server for each test, so a route replaced by one test doesn't carry into the next.
        cloud = new CalsalioCloud("src/test/resources/lvc200/cloud.json").start();
        // Set before the network stack is initialised, and cleared only after the managers have
        // been released.
        System.setProperty(AppGlobalHost.HOST_PROPERTY, cloud.host());
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        AppNetDelegate.addModelClass(DevProductBean.class, DevBrandBean.class, DevTypeIdBean.class, DevHotProductBean.class, DevAllBean.class);
        // Clears the static device list, so a list left by an earlier test can't answer this
        // test's requests.
        DevAllBean.data = null;
        // The tokens are set directly, with no sign-in request, so every call carries these
        // tokens.
        AuthModel auth = new AuthModel();
        auth.setAccessToken("at-1001");
        auth.setRefreshToken("rt-1001");
        TokenManager.getInstance().setAuthModel(auth);
    }

    @After
    public void stopCloud() {
        cloud.stop();
        // Released so that the next test builds new clients against the host it sets.
        RetrofitManager.release();
        OkHttpManager.release();
        System.clearProperty(AppGlobalHost.HOST_PROPERTY);
    }

    /** Runs the main looper, its clock 50 ms a step, until done holds; at most 20 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs 50 ms of looper time and then sleeps 10 ms of real time. The 20 s limit
        // is real time and is checked before each pass, so a condition that never holds fails with
        // "timed out".
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor also moves Robolectric's clock forward, so delayed posts such as timeouts
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Waits until a value or an error is recorded; an error fails the test with its text,
     * otherwise the value is returned cast to T. An observable that emits only null never ends the
     * wait and times out.
     */
    protected static <T> T await(Observable<T> observable) throws InterruptedException {
        // A one-element array, because the lambdas can only capture effectively final locals but
        // still need to write the result.
        Object[] result = {null};
        observable.subscribe(r -> result[0] = r, e -> result[0] = e);
        await(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), !(result[0] instanceof Throwable));
        return (T) result[0];
    }
}
