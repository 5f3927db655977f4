// Stand-in for Flutter's BinaryMessenger (io.flutter, not served by any registry). Messages are
// passed as objects; a method call's reply is a one-item list holding its value, or null for
// "not implemented".
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Flutter sends an encoded ByteBuffer here, not an object.
     */
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
