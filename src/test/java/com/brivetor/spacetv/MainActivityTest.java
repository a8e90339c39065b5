/*
 * Exercises channels that MainActivity serves, making DartSide calls on a real activity. It covers
 * three things: the startup sound's load, play and release timing, starting the system installer
 * for an APK path, and reporting an uncaught exception once. Robolectric's SoundPool shadow is
 * reached by reflection to fire the load callback and to read what was played. The main looper
 * clock is advanced to run the delayed release.
 */
package com.brivetor.spacetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;

import app.bridge.SoundPoolHolder;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SOUND = "com.brivetor.spacetv/startup_sound";
    private static final String APP = "com.brivetor.spacetv/app";
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        // The handler that NativeCrashHandler hands a crash on to; without one it ends the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> { });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity);
    }

    @Test
    public void startupSoundPlaysOnceWhenLoadedInTimeAndIsReleasedLater() {
        assertEquals(Arrays.asList("success", null), dart.call(SOUND, "play", null));
        // The holder's soundPool is set while a sound is in use and is null once released, which
        // the later asserts rely on.
        SoundPoolHolder holder = (SoundPoolHolder) activity.startupSoundPlayer.getValue();
        SoundPool pool = holder.soundPool;
        assertNotNull("the asset was opened and handed to a fresh pool", pool);
        ShadowSoundPool shadow = shadowOf(pool);
        SoundPool.OnLoadCompleteListener loaded = ReflectionHelpers.getField(shadow, "listener");
        // Fires the load callback by hand with sample id 1 and status 0, the SoundPool success
        // status, right after play, so the load counts as in time.
        loaded.onLoadComplete(pool, 1, 0);
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadow, "playedSounds");
        assertEquals(1, played.size());
        // Played at volume 0.7; only the left channel is checked.
        assertEquals(0.7f, played.get(0).leftVolume, 0f);
        // Advancing the main looper 2200 ms runs the delayed release, which clears the holder's
        // pool.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertNull(holder.soundPool);

        // Loaded too late: nothing plays. stop releases the pool at once.
        dart.call(SOUND, "play", null);
        pool = holder.soundPool;
        shadow = shadowOf(pool);
        // Under Robolectric this advances the fake clock, so the load callback below arrives 700
        // ms after play and is treated as too late.
        SystemClock.sleep(700);
        ((SoundPool.OnLoadCompleteListener) ReflectionHelpers.getField(shadow, "listener")).onLoadComplete(pool, 1, 0);
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(shadow, "playedSounds")).size());
        assertEquals(Arrays.asList("success", null), dart.call(SOUND, "stop", null));
        assertNull(holder.soundPool);
        // pause is not handled on this channel.
        assertEquals(Collections.singletonList("notImplemented"), dart.call(SOUND, "pause", null));
    }

    @Test
    public void installApkStartsTheSystemInstaller() {
        File apk = new File(activity.getCacheDir(), "update.apk");
        // The file is never written; a path under the cache directory is enough for the call to
        // succeed and start the installer.
        assertEquals(Arrays.asList("success", true), dart.call(APP, "installApk", Collections.singletonMap("apkPath", apk.getPath())));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The APK reaches the installer as a content URI rather than a file path, with read
        // permission granted on it.
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A missing apkPath is refused before any intent is built.
        assertEquals(Arrays.asList("error", "INVALID_PATH", "APK path is null"), dart.call(APP, "installApk", Collections.emptyMap()));
        // A path outside the app's directories fails with INSTALL_ERROR, and no installer starts.
        List<Object> failed = dart.call(APP, "installApk", Collections.singletonMap("apkPath", "/proc/elsewhere.apk"));
        assertEquals("INSTALL_ERROR", failed.get(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUncaughtExceptionIsReportedOnceThenNull() {
        assertEquals(Arrays.asList("success", null), dart.call(APP, "consumeNativeCrash", null));
        // Calling the current default handler directly is how the test raises an uncaught
        // exception without ending a thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        List<Object> report = dart.call(APP, "consumeNativeCrash", null);
        String text = (String) report.get(1);
        // The report is labelled text; only the error line and the package line are checked.
        assertTrue(text.contains("Error         : java.lang.IllegalStateException: boom"));
        assertTrue(text.contains("Package       : com.brivetor.spacetv"));
        // The report is cleared when it is read, so the next call returns null.
        assertEquals(Arrays.asList("success", null), dart.call(APP, "consumeNativeCrash", null));
    }
}
