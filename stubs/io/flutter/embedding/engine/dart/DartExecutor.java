/*
 * Stand-in for Flutter's embedding: the engine's messenger. Messages that the Java side sends go to
 * the handlers that the Dart side set, and the reverse; dart() is the Dart side's end, through
 * which the start example and the tests play the absent Dart code. Delivery is immediate, on the
 * calling thread.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> javaHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger dart = new End(javaHandlers, dartHandlers);
    private final BinaryMessenger java = new End(dartHandlers, javaHandlers);

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The Dart side's end of the messenger. */
    public BinaryMessenger dart() {
        return dart;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        java.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        java.setMessageHandler(channel, handler);
    }

    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> peers;
        private final Map<String, BinaryMessageHandler> own;

        End(Map<String, BinaryMessageHandler> peers, Map<String, BinaryMessageHandler> own) {
            this.peers = peers;
            this.own = own;
        }

        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            BinaryMessageHandler handler = peers.get(channel);
            BinaryReply reply = callback != null ? callback : r -> { };
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.onMessage(message, reply);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                own.remove(channel);
            } else {
                own.put(channel, handler);
            }
        }
    }
}
