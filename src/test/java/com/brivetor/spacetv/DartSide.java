package com.brivetor.spacetv;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the absent Dart side through the stand-in's messenger of a running MainActivity. */
public final class DartSide {
    public final BinaryMessenger messenger;

    public DartSide(MainActivity activity) {
        this.messenger = activity.getFlutterEngine().getDartExecutor().dart();
    }

    /**
     * Calls a method, lets what it started run (PlayerHarness.settle), and returns its reply:
     * ["success", value], ["error", code, message] or ["notImplemented"].
     */
    public List<Object> call(String channel, String method, Object arguments) {
        List<Object> reply = new ArrayList<>();
        new MethodChannel(messenger, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.addAll(Arrays.asList("success", result));
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.addAll(Arrays.asList("error", code, message));
            }

            @Override
            public void notImplemented() {
                reply.add("notImplemented");
            }
        });
        PlayerHarness.settle();
        return reply;
    }

    /** Listens to an event channel; its events (envelopes, see EventChannel) are added to the list returned. */
    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        messenger.setMessageHandler(channel, (message, reply) -> events.add(message));
        messenger.send(channel, new MethodCall("listen", null), null);
        return events;
    }
}
