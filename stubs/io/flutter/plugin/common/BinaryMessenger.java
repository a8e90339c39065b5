/*
 * Stand-in for Flutter's embedding (Flutter is served by no registry here). Carries messages
 * between the Java side and the absent Dart side by channel name. Unlike Flutter's, messages are
 * the Java values themselves, not encoded bytes.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        /** Null when nothing answered the message. */
        void reply(Object reply);
    }
}
