// Stand-in for Flutter's MethodChannel (io.flutter, not served by any registry): it hands each
// method call that the Dart side sends on its name to the handler, with a Result that takes one
// reply; a second reply throws, as Flutter's does.
package io.flutter.plugin.common;

import java.util.Collections;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> {
            Result result = new Result() {
                private boolean replied;

                private void reply(Object envelope) {
                    if (replied) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    replied = true;
                    reply.reply(envelope);
                }

                @Override
                public void success(Object value) {
                    reply(Collections.singletonList(value));
                }

                @Override
                public void notImplemented() {
                    reply(null);
                }
            };
            // An exception from the handler propagates here; Flutter instead catches it and
            // replies with an error envelope.
            handler.onMethodCall((MethodCall) message, result);
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * Flutter's Result also has error(code, message, details); this stub lacks it.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
