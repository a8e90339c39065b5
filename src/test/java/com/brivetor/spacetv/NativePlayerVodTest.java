/*
 * Tests NativePlayerActivity against a local MediaServer that serves a 30 s video, with
 * PlayerHarness starting the player through MainActivity's launch call. Each test launches with
 * extra arguments and waits until playback runs. It then drives the activity with key, click and
 * touch helpers. Each helper ends by idling the harness clock so that posted work runs. Assertions
 * read the activity's fields and views directly, and tearDown destroys the player before closing
 * the server.
 */
package com.brivetor.spacetv;

import static com.brivetor.spacetv.PlayerHarness.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** NativePlayerActivity with the served 30 s VOD: jobs 10 to 13 and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h405dp-land")
public class NativePlayerVodTest {
    /**
     * Measured on the harness clock, not wall time, and longer than the whole 30 s video, so a
     * wait for something near its end still fits.
     */
    private static final Duration LIMIT = Duration.ofSeconds(40);
    private MediaServer server;
    private PlayerHarness h;
    private NativePlayerActivity p;

    @Before
    public void start() throws Exception {
        // Animations off, as a device's developer options can set them, so that idling moves the
        // clock no further than asked (a running animation moves it a frame at a time).
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        // A fresh server and harness per test, so no player, events or launch reply carry over.
        server = new MediaServer();
        h = new PlayerHarness();
    }

    @After
    public void stop() {
        if (h.controller != null) {
            // controller is set only by a launch, so a test that never launched skips this.
            h.controller.pause().stop().destroy();
        }
        server.close();
    }

    /** Launches the VOD with these launch arguments besides the usual ones and waits until it plays. */
    private void launch(Object... extra) {
        // Extra pairs are put after the defaults, so they add keys or override them;
        // launch("position_ms", 5000) adds one key. Each key must be a String, and an odd count of
        // extras throws on the missing value.
        Map<String, Object> args = new HashMap<>();
        args.put("url", server.base() + "/vod.mp4");
        args.put("title", "Episode 1");
        args.put("stream_id", "1");
        args.put("is_live", false);
        args.put("ui_language", "en");
        for (int i = 0; i < extra.length; i += 2) {
            args.put((String) extra[i], extra[i + 1]);
        }
        p = h.launch(args);
        // Every test so starts from running playback, with p set.
        runUntil(() -> p.player.isPlaying(), LIMIT);
    }

    /** A series of episodes 1 to count, each a map as the Dart side sends it. */
    private ArrayList<Object> playlist(int count) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            HashMap<String, Object> item = new HashMap<>();
            // Stream ids are the strings "1" to count. All items point to the same served file, so
            // only titles and ids tell episodes apart.
            item.put("streamId", "" + i);
            item.put("title", "Episode " + i);
            item.put("url", server.base() + "/vod.mp4");
            list.add(item);
        }
        return list;
    }

    private void key(int code) {
        // A down and an up, as a remote sends them. idle(0) then runs what that posted for now,
        // without moving the clock.
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(0);
    }

    private void click(View view) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view reacts.
        assertTrue(view.performClick());
        idle(0);
    }

    private void pause() {
        key(KeyEvent.KEYCODE_MEDIA_PAUSE);
        runUntil(() -> !p.player.isPlaying(), LIMIT);
    }

    /** Seeks with keys, waits until the player is there, then lets the once-a-second updater tick. */
    private void seekWithKeys(long target, int... keys) {
        for (int code : keys) {
            key(code);
        }
        // State 3 is ExoPlayer's ready state. Waiting for it as well as the position means the
        // seek has finished, not just started. With no keys, this waits for a pending seek to
        // commit.
        runUntil(() -> p.player.getCurrentPosition() == target && p.player.getPlaybackState() == 3, LIMIT);
        idle(1100);
    }

    private static void idle(long ms) {
        PlayerHarness.run(Duration.ofMillis(ms));
    }

    /** One touch event at these window coordinates, through the activity as the window sends it. */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(0);
    }

    private void swipe(float x, float fromY, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        // The drag reaches its end in two moves through the midpoint, so the activity sees a
        // moving gesture rather than a jump.
        touch(MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, x, toY);
        touch(MotionEvent.ACTION_UP, x, toY);
    }

    private String time(long position) {
        // The text the time view shows for a position, given the served 30 s length; e.g. 15000
        // gives "00:15 / 00:30".
        return NativePlayerActivity.formatTime(position) + " / 00:30";
    }

    @Test
    public void vodResumesPlaysPausesSeeksAndBackReturnsThePosition() {
        launch("position_ms", 5000);
        assertTrue("resumed at position_ms", p.player.getCurrentPosition() >= 5000);
        assertEquals(View.VISIBLE, p.bottomBar.getVisibility());
        // The text must match the live position past 6000, which shows that the updater has ticked
        // during playback and not only at launch.
        runUntil(() -> p.timeText.getText().toString().equals(time(p.player.getCurrentPosition())) && p.player.getCurrentPosition() > 6000, LIMIT);
        idle(4500);
        assertEquals("the controls hide by themselves", View.GONE, p.bottomBar.getVisibility());
        assertEquals(View.GONE, p.topBar.getVisibility());

        // While playing, OK pauses and shows the pause badge.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        runUntil(() -> !p.player.isPlaying(), LIMIT);
        assertEquals(View.VISIBLE, p.pauseBadge.getVisibility());
        long from = p.player.getCurrentPosition();
        idle(6000);
        assertEquals("paused, the controls stay", View.VISIBLE, p.bottomBar.getVisibility());
        assertEquals(from, p.player.getCurrentPosition());

        // One press forward and two back add up to one seek of -10 s.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // The hint previews the pending target before anything is sought.
        assertEquals(time(from + 10000), p.seekingHint.getText().toString());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(time(from - 10000), p.timeText.getText().toString());
        assertEquals(View.VISIBLE, p.seekingHint.getVisibility());
        // Both presses only moved the pending target, so the player has not moved yet.
        assertEquals(from, p.player.getCurrentPosition());
        // No keys: this only waits for the pending -10 s to commit.
        seekWithKeys(from - 10000);
        assertEquals(View.GONE, p.seekingHint.getVisibility());

        // The play/pause button plays again.
        click(p.btnPlayPause);
        runUntil(() -> p.player.isPlaying(), LIMIT);
        assertEquals(View.GONE, p.pauseBadge.getVisibility());

        // Dragging the bar to three quarters previews the time, then seeks there on release.
        pause();
        int[] at = new int[2];
        p.seekBar.getLocationInWindow(at);
        int y = at[1] + p.seekBar.getHeight() / 2;
        touch(MotionEvent.ACTION_DOWN, at[0] + p.seekBar.getWidth() / 4f, y);
        touch(MotionEvent.ACTION_MOVE, at[0] + p.seekBar.getWidth() * 3 / 4f, y);
        // Progress runs in steps of 30 ms (30000 ms over 1000), so progress 750 is 22500 ms. The
        // range around three quarters leaves room for the bar's padding.
        long dragged = p.seekBar.getProgress() * 30000L / 1000;
        assertTrue(dragged > 20000 && dragged < 25000);
        assertEquals(time(dragged), p.timeText.getText().toString());
        touch(MotionEvent.ACTION_UP, at[0] + p.seekBar.getWidth() * 3 / 4f, y);
        runUntil(() -> p.player.getCurrentPosition() == dragged, LIMIT);

        key(KeyEvent.KEYCODE_BACK);
        assertTrue(p.isFinishing());
        // Hands the finished player's result to MainActivity. The reply to the launch call is
        // compared only after this.
        h.deliverResult();
        Map<String, Object> back = new HashMap<>();
        back.put("action", "back");
        back.put("stream_id", "1");
        back.put("position_ms", dragged);
        // Long values, since a Map's equals would not match an Integer 30000 against a Long.
        back.put("duration_ms", 30000L);
        assertEquals(Arrays.asList("success", back), h.launchReply);
    }

    @Test
    public void seriesStepsEpisodesSkipsTheIntroAndOffersTheNextNearTheEnd() {
        launch("is_series", true, "playlist", playlist(3), "intro_start_ms", 2000, "intro_end_ms", 8000);
        // The button appears only once playback reaches intro_start_ms, as the next assertion
        // confirms.
        runUntil(() -> p.skipIntroButton.getVisibility() == View.VISIBLE, LIMIT);
        assertTrue(p.player.getCurrentPosition() >= 2000);
        click(p.skipIntroButton);
        runUntil(() -> p.skipIntroButton.getVisibility() == View.GONE, LIMIT);
        assertTrue(p.player.getCurrentPosition() >= 8000);

        // With the next episode given, the card shows 20 s before the end and counts down.
        h.dart.call(PlayerHarness.PLAYER, "setVodNextEpisode", Map.of("stream_id", "2", "title", "Episode 2"));
        runUntil(() -> p.upNextCard.getVisibility() == View.VISIBLE, LIMIT);
        assertEquals("Episode 2", p.upNextTitle.getText().toString());
        assertEquals("Starts in 20 seconds", p.upNextHint.getText().toString());
        runUntil(() -> p.upNextHint.getText().toString().equals("Starts in 17 seconds"), LIMIT);
        // The countdown sends vod_up_next once, not once per second.
        assertEquals(1, h.eventsOf("vod_up_next").size());
        // On the remote, an arrow moves from Play Now to Cancel, and OK there closes the card.
        assertTrue(p.playNowButton.hasFocus());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(p.cancelButton.hasFocus());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, p.upNextCard.getVisibility());
        assertTrue("OK on Cancel does not pause", p.player.getPlayWhenReady());
        idle(2000);
        assertEquals("a cancelled card stays away", View.GONE, p.upNextCard.getVisibility());

        // The next-episode button plays episode 2 from its start, in the same player.
        ViewGroup row = (ViewGroup) p.btnPlayPause.getParent();
        // The episode row holds previous first and next last, around play/pause.
        click(row.getChildAt(row.getChildCount() - 1));
        assertEquals("Episode 2", p.titleText.getText().toString());
        runUntil(() -> p.player.isPlaying() && p.player.getCurrentPosition() < 2000, LIMIT);
        h.dart.call(PlayerHarness.PLAYER, "setVodNextEpisode", Map.of("stream_id", "3", "title", "Episode 3"));
        pause();
        // From under 2 s, left stops at 0 rather than going negative. Two rights then make 10000
        // and 20000, which is 10 s before the end, hence the hint below.
        seekWithKeys(20000, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        runUntil(() -> p.upNextCard.getVisibility() == View.VISIBLE, LIMIT);
        assertEquals("Starts in 10 seconds", p.upNextHint.getText().toString());
        click(p.playNowButton);
        assertEquals(View.GONE, p.upNextCard.getVisibility());
        // Play Now switches streamId as well as the title.
        assertEquals("3", p.streamId);
        assertEquals("Episode 3", p.titleText.getText().toString());

        // The previous-episode button goes back to episode 2.
        click(row.getChildAt(0));
        assertEquals("Episode 2", p.titleText.getText().toString());
    }

    @Test
    public void seekingShowsTheTimeBubbleAboveTheBarWhenThumbnailsAreAllowed() {
        launch("thumb_sprite_url", server.base() + "/sprite.jpg");
        pause();
        long from = p.player.getCurrentPosition();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, p.thumbnailPreview.getVisibility());
        // The bubble shows the target alone, without the " / 00:30" total.
        assertEquals(NativePlayerActivity.formatTime(from + 10000), p.thumbnailTime.getText().toString());
        assertEquals("no large hint", View.GONE, p.seekingHint.getVisibility());
        seekWithKeys(from + 10000);
        // The bubble hides once the seek commits.
        assertEquals(View.GONE, p.thumbnailPreview.getVisibility());
    }

    @Test
    public void tapsToggleTheControlsAndVerticalSwipesSetVolumeAndBrightness() {
        AudioManager audio = (AudioManager) h.main.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // 204 of the 0 to 255 range is brightness 0.8, the start of the left-half swipe below.
        Settings.System.putInt(h.main.getContentResolver(), "screen_brightness", 204);
        launch();
        View screen = p.getWindow().getDecorView();
        float w = screen.getWidth();
        float height = screen.getHeight();
        assertTrue(p.controlsVisible);
        touch(MotionEvent.ACTION_DOWN, w / 2, height / 2);
        touch(MotionEvent.ACTION_UP, w / 2, height / 2);
        // 400 ms lets the tap's hide take effect before the bars are checked.
        idle(400);
        assertEquals(View.GONE, p.topBar.getVisibility());
        assertEquals(View.GONE, p.bottomBar.getVisibility());

        // Up on the right half by half the screen: 0.5 / 0.6 of the 15 steps.
        swipe(w * 3 / 4, height * 0.7f, height * 0.2f);
        // Volume starts at 0, and 0.5 / 0.6 × 15 is 12.5, which lands on 12.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, p.sideIndicator.getVisibility());
        assertEquals("🔊", p.sideIcon.getText().toString());
        // Shown as a percent of the 15 steps: 12 / 15 is 80.
        assertEquals(80, p.sideBar.getProgress());
        assertFalse("a swipe is no tap", p.controlsVisible);
        idle(800);
        // The indicator hides by itself within 800 ms.
        assertEquals(View.GONE, p.sideIndicator.getVisibility());

        // Down on the left half by 0.3 of the screen: 0.8 - 0.5.
        swipe(w / 4, height * 0.2f, height * 0.5f);
        // Brightness changes on the same scale as volume: 0.3 of the height over 0.6 is a change
        // of 0.5.
        assertEquals(0.3f, p.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("☀", p.sideIcon.getText().toString());
        assertEquals(30, p.sideBar.getProgress(), 1);
        // A left-half swipe leaves the volume as it was.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        touch(MotionEvent.ACTION_DOWN, w / 2, height / 2);
        touch(MotionEvent.ACTION_UP, w / 2, height / 2);
        idle(400);
        assertEquals(View.VISIBLE, p.bottomBar.getVisibility());
        // Alpha 1 shows that the controls came back fully, not part way through a fade.
        assertEquals(1f, p.bottomBar.getAlpha(), 0f);
    }

    @Test
    public void seeksAddUpWithinTheEndsAndCommitOnce350MsAfterTheLastPress() {
        launch("position_ms", 5000);
        pause();
        // About 5000, read after the pause so that it stays fixed.
        long from = p.player.getCurrentPosition();
        // 250 ms apart: back to 0 (not below), then on from the pending 0, to 30 s (not past it).
        int[] keys = {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MEDIA_REWIND};
        // Left from about 5 s stops at 0. Then +10 s three times reaches 30000, a fourth right
        // stays at 30000, and rewind makes 20000.
        long[] shown = {0, 10000, 20000, 30000, 30000, 20000};
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertEquals(time(shown[i]), p.timeText.getText().toString());
            // Progress is ms over 30, with integer division, so 20000 gives 666.
            assertEquals(shown[i] / 30, p.seekBar.getProgress());
            // Each 250 ms gap is under 350 ms, so no press commits and each one restarts the wait.
            idle(250);
        }
        assertEquals("each press puts the commit off", from, p.player.getCurrentPosition());
        seekWithKeys(20000);
    }

    @Test
    public void theIntroWindowHoldsItsStartButNotItsEnd() {
        launch("intro_start_ms", 10000, "intro_end_ms", 20000);
        pause();
        // Left from the early launch position stops at 0, before the window, so the button stays
        // hidden.
        seekWithKeys(0, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.GONE, p.skipIntroButton.getVisibility());
        seekWithKeys(10000, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Exactly at intro_start_ms the button shows, because the window includes its start.
        assertEquals(View.VISIBLE, p.skipIntroButton.getVisibility());
        // Up skips the intro while the button shows.
        key(KeyEvent.KEYCODE_DPAD_UP);
        // The skip lands on intro_end_ms, where the button hides, because the window excludes its
        // end.
        runUntil(() -> p.player.getCurrentPosition() == 20000 && p.skipIntroButton.getVisibility() == View.GONE, LIMIT);
    }

    @Test
    public void thePlaylistEndsSendPrevAndNextToTheDartSide() {
        launch("is_series", true, "playlist", playlist(2));
        // On the first episode there is nothing to step back to, so Up sends a prev event carrying
        // the current stream id.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, h.eventsOf("prev").size());
        assertEquals("1", h.eventsOf("prev").get(0).get("stream_id"));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Episode 2", p.titleText.getText().toString());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        // On the last episode, next likewise goes out as an event, while inner steps change
        // episode in place.
        assertEquals(1, h.eventsOf("next").size());
        assertEquals("2", h.eventsOf("next").get(0).get("stream_id"));
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Episode 1", p.titleText.getText().toString());
        // Neither playlist end closes the player.
        assertFalse(p.isFinishing());
    }

    @Test
    public void thumbnailsNeedASpriteOrVttAndAnOverlayQualityOtherThanMinimal() {
        launch("thumb_sprite_url", server.base() + "/sprite.jpg", "vod_overlay_quality", "minimal");
        // Minimal quality suppresses the bubble even with a sprite given, so the view is never
        // made.
        assertNull(p.thumbnailPreview);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Seeking then falls back to the large hint.
        assertEquals(View.VISIBLE, p.seekingHint.getVisibility());
    }

    @Test
    public void timeIsMinutesAndSecondsBelowAnHourAndHoursAbove() {
        // Milliseconds are truncated, so 999 is still 00:00 and 65400 is 01:05.
        assertEquals("00:00", NativePlayerActivity.formatTime(999));
        assertEquals("01:05", NativePlayerActivity.formatTime(65400));
        assertEquals("59:59", NativePlayerActivity.formatTime(3599999));
        // From one hour on, an unpadded hour field comes first.
        assertEquals("1:00:00", NativePlayerActivity.formatTime(3600000));
        assertEquals("1:02:05", NativePlayerActivity.formatTime(3725000));
    }
}
