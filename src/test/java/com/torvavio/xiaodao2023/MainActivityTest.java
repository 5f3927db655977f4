/*
 * Starts MainActivity under Robolectric and talks to its channels through the engine's
 * DartExecutor. call waits for the first reply to a method call. send returns the reply list still
 * empty, so a later call can be ordered against it. event waits for a message of a given type on
 * event/channel. Each test cleans up by releasing DeviceSDK and clearing speech.heard, which the
 * speech tests set to control what recognition hears.
 */
package com.torvavio.xiaodao2023;

import static org.junit.Assert.assertEquals;

import com.calsalio.ib.devicesdk.DeviceSDK;
import com.calsalio.ib.devicesdk.base.bind.CloudTestBase;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import lvc100.Lvc100Hosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Each channel as MainActivity joins it, one call through the Flutter stand-in's messenger. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends CloudTestBase {
    /**
     * Raw maps from event/channel in arrival order; event returns the first of a type, not the
     * latest.
     */
    private final List<Map> events = new ArrayList<>();
    private DartExecutor dart;

    @Before
    public void startActivity() {
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        // Listening starts before any test call, so events posted in answer to one cannot be
        // missed.
        dart.listen("event/channel", null, event -> events.add((Map) event));
    }

    @After
    public void release() {
        DeviceSDK.release();
        System.clearProperty("speech.heard");
    }

    /** The replies that the call has had once one has come: a one-item list. */
    private List<Object> call(String channel, String method, Object args) throws InterruptedException {
        List<Object> replies = send(channel, method, args);
        // Waits for at least one reply; later replies would still be added to the same list.
        await(() -> !replies.isEmpty());
        return replies;
    }

    /** The replies that the call has had so far. */
    private List<Object> send(String channel, String method, Object args) {
        List<Object> replies = new ArrayList<>();
        dart.invokeMethod(channel, method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void notImplemented() {
                // Recorded as a plain string so it can sit in one list with success values and be
                // compared against them.
                replies.add("not implemented");
            }
        });
        return replies;
    }

    private Map event(String type) throws InterruptedException {
        await(() -> events.stream().anyMatch(e -> type.equals(e.get("type"))));
        return events.stream().filter(e -> type.equals(e.get("type"))).findFirst().get();
    }

    @Test
    public void privacyPolicyAnswersNullWhateverTheMethod() throws Exception {
        assertEquals(Collections.singletonList(null), call("privacyPolicy", "agree", null));
        assertEquals(Collections.singletonList(null), call("privacyPolicy", "anything", null));
    }

    @Test
    public void lvc100ResultsReachTheEventChannel() throws Exception {
        // Stopped in finally so the hosts do not outlive a failed assertion.
        Lvc100Hosts hosts = new Lvc100Hosts("src/test/resources/lvc100/hosts.json", 0, 0);
        try {
            call("method/mattress/lvc100", "connectDevice", Map.of("mac", hosts.bed.mac));
            // The outcome arrives later on the event channel, typed by method name, with "1" as a
            // string.
            assertEquals("1", event("connectDevice").get("result"));
        } finally {
            hosts.stop();
        }
    }

    @Test
    public void lvc200ResultsReachTheEventChannel() throws Exception {
        // The method reply itself is null; the result follows as an event of type
        // lvc200_refreshToken.
        assertEquals(Collections.singletonList(null),
                call("method/mattress/lvc200", "refreshToken", Map.of("accessToken", "at-1001", "refreshToken", "rt-1001")));
        assertEquals("1", event("lvc200_refreshToken").get("result"));
    }

    @Test
    public void audioRepliesWithWhatWasHeard() throws Exception {
        System.setProperty("speech.heard", "打开 灯光");
        // The first start replies at once with the text set in speech.heard.
        assertEquals("打开 灯光", ((Map) call("ify.flutter.io/audio", "recognitionStart", null).get(0)).get("result"));
        List<Object> start = send("ify.flutter.io/audio", "recognitionStart", null);
        // The start left pending gets the same reply as the stop that follows it, so the two lists
        // are equal.
        assertEquals(call("ify.flutter.io/audio", "recognitionStop", null), start);
    }

    @Test
    public void wakeupRepliesOnWakeUpAndOnCancel() throws Exception {
        System.setProperty("speech.heard", "你好");
        // With speech.heard set, start replies with the wake text and cancel replies with its own
        // text.
        assertEquals(Arrays.asList("唤醒成功", "停止唤醒错过"), Arrays.asList(
                ((Map) call("ify.flutter.io/wakeup", "recognitionStart", null).get(0)).get("result"),
                ((Map) call("ify.flutter.io/wakeup", "recognitionCancel", null).get(0)).get("result")));
        System.clearProperty("speech.heard");
        List<Object> start = send("ify.flutter.io/wakeup", "recognitionStart", null);
        // With the property cleared, start stays pending until cancel, which answers both the same
        // way.
        assertEquals(call("ify.flutter.io/wakeup", "recognitionCancel", null), start);
    }

    @Test
    public void speechChannelsAnswerTheMethodsTheyDoNotRun() throws Exception {
        // Init on both channels and stop on wakeup reply null, while an unknown method on either
        // gets notImplemented.
        assertEquals(Arrays.asList(null, null, null, "not implemented", "not implemented"), Arrays.asList(
                call("ify.flutter.io/audio", "recognitionInit", null).get(0),
                call("ify.flutter.io/wakeup", "recognitionInit", null).get(0),
                call("ify.flutter.io/wakeup", "recognitionStop", null).get(0),
                call("ify.flutter.io/audio", "other", null).get(0),
                call("ify.flutter.io/wakeup", "other", null).get(0)));
    }
}
