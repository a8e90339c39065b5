package com.brivetor.spacetv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts NativePlayerActivity as the program does: the Dart side's launch call on MainActivity's
 * player channel, then the activity that MainActivity started for a result. The player's events
 * collect in events (envelopes: a one-element list per event).
 */
public final class PlayerHarness {
    public static final String PLAYER = "com.brivetor.spacetv/native_player";
    public final MainActivity main;
    public final DartSide dart;
    public final List<Object> events;
    public List<Object> launchReply;
    public ActivityController<NativePlayerActivity> controller;
    public NativePlayerActivity player;

    public PlayerHarness() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(main);
        events = dart.listen("com.brivetor.spacetv/native_player_events");
    }

    /** Sends launch with these arguments and starts the activity it asked for. */
    public NativePlayerActivity launch(Map<String, Object> arguments) {
        launchReply = dart.call(PLAYER, "launch", arguments);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(NativePlayerActivity.class, intent).setup();
        player = controller.get();
        return player;
    }

    /** Answers MainActivity with what the finished player returned, as the system would. */
    public void deliverResult() {
        shadowOf(main).receiveResult(new Intent(main, NativePlayerActivity.class), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
    }

    /**
     * Lets the clock run in steps of 100 ms until condition holds; fails after limit of that
     * clock. The player works on its own thread, so each step also waits a little real time.
     */
    public static void runUntil(BooleanSupplier condition, Duration limit) {
        long end = SystemClock.uptimeMillis() + limit.toMillis();
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met within " + limit, SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The events sent so far with this action, each the event's map. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> eventsOf(String action) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object envelope : events) {
            Map<String, Object> event = (Map<String, Object>) ((List<Object>) envelope).get(0);
            if (action.equals(event.get("action"))) {
                found.add(event);
            }
        }
        return found;
    }
}
