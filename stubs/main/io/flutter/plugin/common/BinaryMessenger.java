// Stand-in for Flutter's BinaryMessenger (io.flutter, not served by any registry). Messages are
// passed as objects; a reply is a one-item list for a value, a three-item list (code, message,
// details) for an error, and null for "not implemented" or the end of a stream.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
