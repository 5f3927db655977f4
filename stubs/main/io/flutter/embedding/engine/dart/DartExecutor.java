// Stand-in for Flutter's DartExecutor (io.flutter, not served by any registry). It is the
// messenger between the app's channels and the Dart side, and plays the Dart side itself:
// invokeMethod sends a method call to a channel and hands its reply on; listen and cancel
// subscribe to and leave an event channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Platform to Dart: delivered to the Dart side's handler of the channel, if any. */
    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        // Messages pass as plain objects with no encoding, while Flutter's messenger carries
        // ByteBuffers encoded by the channel's codec.
        deliver(dartHandlers.get(channel), message, callback);
    }

    /** The handler of the messages that the Dart side sends on the channel. */
    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        platformHandlers.put(channel, handler);
    }

    /** Dart side: calls a method on a channel; the reply reaches result once. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        // Flutter's DartExecutor has no such method, and here it plays the Dart side, sending the
        // call straight to the platform handler.
        deliver(platformHandlers.get(channel), new MethodCall(method, arguments), reply -> {
            if (reply == null) {
                result.notImplemented();
            } else {
                result.success(((List<?>) reply).get(0));
            }
        });
    }

    /** Dart side: listens to an event channel; its events reach events until cancel. */
    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        dartHandlers.put(channel, (message, reply) -> events.success(message));
        deliver(platformHandlers.get(channel), new MethodCall("listen", arguments), null);
    }

    /** Dart side: stops listening to an event channel. */
    public void cancel(String channel, Object arguments) {
        dartHandlers.remove(channel);
        deliver(platformHandlers.get(channel), new MethodCall("cancel", arguments), null);
    }

    private static void deliver(BinaryMessageHandler handler, Object message, BinaryReply reply) {
        BinaryReply to = reply != null ? reply : ignored -> { };
        if (handler == null) {
            to.reply(null);
        } else {
            handler.onMessage(message, to);
        }
    }
}
