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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Starts NativePlayerActivity as the program does: the Dart side's launch call on MainActivity's
 * player channel, then the activity that MainActivity started for a result. The player's events
 * collect in events (envelopes: a one-element list per event).
 */
public final class PlayerHarness {
    public static final String PLAYER = "com.brivetor.spacetv/native_player";
    /** The clock's longest step: ExoPlayer's playback thread works every 10 ms while it plays. */
    private static final long STEP_MS = 10;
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
     * Lets the clock run until condition holds; fails after limit of that clock. The players work
     * on threads of their own, which the clock's steps keep in step with the main thread.
     */
    public static void runUntil(BooleanSupplier condition, Duration limit) {
        long end = SystemClock.uptimeMillis() + limit.toMillis();
        settle();
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met within " + limit, SystemClock.uptimeMillis() < end);
            step(end);
        }
    }

    /** Lets the clock run for this long, in step with the players; 0 runs what is due now. */
    public static void run(Duration duration) {
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        settle();
        while (SystemClock.uptimeMillis() < end) {
            step(end);
        }
    }

    /**
     * Moves the clock on to the next task of any looper (the main one or a player's playback
     * thread), by STEP_MS at most and not past end, then settles. The main thread reads a
     * player's position as the playback thread last wrote it, from the clock: so each piece of
     * work runs at its own time, and the main thread runs only once the player has caught up.
     */
    private static void step(long end) {
        long now = SystemClock.uptimeMillis();
        long next = Math.min(end, now + STEP_MS);
        List<Looper> loopers = new ArrayList<>(ShadowLooper.getAllLoopers());
        loopers.add(Looper.getMainLooper());
        for (Looper looper : loopers) {
            long due = shadowOf(looper).getNextScheduledTaskTime().toMillis();
            if (due > now) {
                next = Math.min(next, due);
            }
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(next - now));
        settle();
    }

    /**
     * Runs what is due at this time: the media loads under way finish first (they take real
     * time, while the clock stands still), then every other looper, such as a player's playback
     * thread, runs what is due, then the main looper, until none has anything left.
     */
    public static void settle() {
        Looper main = Looper.getMainLooper();
        for (int round = 0; round < 100; round++) {
            awaitLoads();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != main) {
                    shadowOf(looper).idle();
                }
            }
            if (shadowOf(main).isIdle()) {
                return;
            }
            shadowOf(main).idle();
        }
    }

    /** Waits, for a second at most, while one of ExoPlayer's loader threads is reading. */
    private static void awaitLoads() {
        for (int ms = 0; ms < 1000 && loading(); ms++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean loading() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        int count = root.enumerate(threads);
        for (int i = 0; i < count; i++) {
            // An idle loader waits for its next load; one that reads, parses or hands on runs.
            if (threads[i].getName().startsWith("ExoPlayer:Loader:") && threads[i].getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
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
