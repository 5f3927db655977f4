/*
 * Binds the event-channel singleton to a fresh engine, listens on the channel as the Dart side
 * would, sends one map, cancels, and sends another. The test proves that only the event sent
 * before the cancel reaches the listener.
 */
package mattress;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventChannelToolTest {
    @Test
    public void listenerReceivesMapsUntilCancelled() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        EventChannelTool.getInstance().initEventChannel(engine);
        DartExecutor dart = engine.getDartExecutor();
        List<Object> events = new ArrayList<>();
        dart.listen("event/channel", null, events::add);

        EventChannelTool.getInstance().sendEvent(Collections.singletonMap("type", "first"));
        // The singleton has to observe this cancel: the second event must be dropped, not queued
        // and delivered later.
        dart.cancel("event/channel", null);
        EventChannelTool.getInstance().sendEvent(Collections.singletonMap("type", "second"));

        assertEquals(Collections.singletonList(Collections.singletonMap("type", "first")), events);
    }
}
