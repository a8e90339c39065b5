/*
 * Runs the real MainActivity against a MediaServer and replays the calls of an example file as the
 * Dart side would send them. Each line is sent through DartSide, its reply is printed, any
 * activity that the call started is built and set up, and the clock then runs three seconds before
 * the line's player events are printed and cleared. A reply that is still empty is kept and
 * printed at the end, after closing the shown player with the back key has delivered its result
 * and answered it. The last shown screen is drawn into a bitmap and saved.
 */
package com.brivetor.spacetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the real MainActivity and plays the Dart side with the calls of an example file
 * (-Dexample=FILE, default examples/start.txt), one a line: channel, method and optional JSON
 * arguments, where ${server} stands for this machine's server of src/test/resources/media. It
 * prints every reply and player event, saves a PNG of the screen that opens (target/start.png),
 * then closes an open player with the back key, which answers its launch call.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h405dp-land")
public class StartExample {
    @Test
    public void run() throws Exception {
        try (MediaServer server = new MediaServer()) {
            String base = server.base();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            DartSide dart = new DartSide(main);
            List<Object> events = dart.listen("com.brivetor.spacetv/native_player_events");
            // The activity started most recently, whose screen is saved at the end; it stays main
            // if no call starts one.
            Activity shown = main;
            // Keyed by method, so a later pending call to the same method replaces an earlier one.
            // The stored lists are filled in once their answer arrives.
            Map<String, List<Object>> pending = new HashMap<>();
            for (String line : Files.readAllLines(new File(System.getProperty("example", "examples/start.txt")).toPath())) {
                line = line.trim().replace("${server}", base);
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The limit of three parts keeps any spaces inside the JSON arguments. A line must
                // hold at least a channel and a method.
                String[] parts = line.split("\\s+", 3);
                Object arguments = parts.length > 2 ? toJava(new JSONObject(parts[2])) : null;
                System.out.println("> " + parts[0] + " " + parts[1] + (arguments != null ? " " + arguments : ""));
                List<Object> reply = dart.call(parts[0], parts[1], arguments);
                System.out.println(reply.isEmpty() ? "< (answered later)" : "< " + reply);
                if (reply.isEmpty()) {
                    pending.put(parts[1], reply);
                }
                // Only an intent that names a component is built into an activity.
                Intent started = shadowOf(main).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                }
                PlayerHarness.run(Duration.ofSeconds(3));
                printEvents(events);
            }
            View screen = shown.getWindow().getDecorView();
            // Bitmap.createBitmap rejects a width or height of zero, so a view that was never laid
            // out still gives a 1x1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist, or opening the file throws.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen of " + shown.getClass().getSimpleName() + " saved to target/start.png");
            if (shown != main) {
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // Idles the main looper so the finish that the back key posts has run before its
                // result code is read.
                shadowOf(Looper.getMainLooper()).idle();
                // Hands the player's result to MainActivity, which answers the launch call that
                // was waiting for it.
                shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
                printEvents(events);
            }
            pending.forEach((method, reply) -> System.out.println("< " + method + " " + reply));
        }
    }

    private static void printEvents(List<Object> events) {
        for (Object event : events) {
            System.out.println("event " + event);
        }
        // Clearing the list means each event is printed only once.
        events.clear();
    }

    /**
     * Turns JSON objects and arrays into HashMaps and ArrayLists recursively and JSONObject.NULL
     * into null, passing other values through unchanged. For example, {"a":[1,null]} becomes
     * {a=[1, null]}.
     */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
