package mattress;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;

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
        dart.listen("event/channel", null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void endOfStream() {
            }
        });

        EventChannelTool.getInstance().sendEvent(Collections.singletonMap("type", "first"));
        dart.cancel("event/channel", null);
        EventChannelTool.getInstance().sendEvent(Collections.singletonMap("type", "second"));

        assertEquals(Collections.singletonList(Collections.singletonMap("type", "first")), events);
    }
}
