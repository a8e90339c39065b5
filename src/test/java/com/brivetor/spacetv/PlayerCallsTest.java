/*
 * Robolectric tests that drive a running NativePlayerActivity through the Dart side's
 * changeStream, setVodNextEpisode and showVodCompletion calls on the player channel, then check
 * its views, its ExoPlayer and the events it sends. Each test gets a new MediaServer and
 * PlayerHarness from start, and stop tears both down. The tests advance a simulated clock with
 * PlayerHarness.run and runUntil, so waits are measured in that clock, not in real time. The call
 * helper packs alternating key and value arguments into a map and returns the reply that
 * DartSide.call gives back. The tests compare that reply with ["success", null] or ["error", code,
 * message].
 */
package com.brivetor.spacetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

/** Jobs 5-7: the player calls that MainActivity's channel posts to the running player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCallsTest {
    /**
     * The most simulated clock time that runUntil may advance before it fails the test.
     */
    private static final Duration LIMIT = Duration.ofSeconds(20);
    private MediaServer server;
    private PlayerHarness harness;

    @Before
    public void start() throws Exception {
        server = new MediaServer();
        harness = new PlayerHarness();
    }

    @After
    public void stop() {
        // A test that destroys the activity itself sets controller to null, so teardown does not
        // run the lifecycle on it a second time.
        if (harness.controller != null) {
            harness.controller.pause().stop().destroy();
        }
        server.close();
    }

    /**
     * Pairs alternate key and value, so args("url", u, "is_live", true) gives {url=u,
     * is_live=true}. An odd count throws at pairs[i + 1], a key that is not a String throws
     * ClassCastException, and a repeated key keeps its last value.
     */
    private static HashMap<String, Object> args(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private List<Object> call(String method, Object... pairs) {
        return harness.dart.call(PlayerHarness.PLAYER, method, args(pairs));
    }

    @Test
    public void changeStreamCollapsesRapidLiveRequestsIntoTheLastOnTheSamePlayer() {
        NativePlayerActivity player = launchLive();
        ExoPlayer exo = player.player;
        List<String> loaded = new ArrayList<>();
        // Records the query of every item that the player loads, so a loaded "channel=3" shows
        // which of the requests reached the player.
        exo.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem item, int reason) {
                loaded.add(item.localConfiguration.uri.getQuery());
            }
        });
        // Each of the three requests is answered with success at once, before anything loads.
        for (int i = 1; i <= 3; i++) {
            assertEquals(Arrays.asList("success", null), call("changeStream", "url", server.base() + "/live/index.m3u8?channel=" + i, "stream_id", "c" + i, "title", "Channel " + i));
        }
        // The title already shows the last request, although nothing has loaded yet.
        assertEquals("Channel 3", player.titleText.getText().toString());
        // After 150 ms of clock, nothing may have loaded yet, so the requests are still held back
        // rather than loaded one by one.
        PlayerHarness.run(Duration.ofMillis(150));
        assertTrue("nothing is loaded within 180 ms", loaded.isEmpty());
        PlayerHarness.runUntil(() -> !harness.eventsOf("switch_ready").isEmpty(), LIMIT);
        // Only the last request loads, and exactly one switch_ready reports it.
        assertEquals(Arrays.asList("channel=3"), loaded);
        assertEquals(1, harness.eventsOf("switch_ready").size());
        assertEquals("c3", harness.eventsOf("switch_ready").get(0).get("stream_id"));
        assertSame("the switch reuses the player", exo, player.player);

        // A call with no url is rejected with INVALID_URL and leaves the title of the running
        // channel as it was.
        assertEquals(Arrays.asList("error", "INVALID_URL", "url must not be empty"), call("changeStream", "stream_id", "c4", "title", "Channel 4"));
        assertEquals("Channel 3", player.titleText.getText().toString());
    }

    @Test
    public void aSwitchThatFailsOnTheSamePlayerFallsBackToAHardReset() {
        NativePlayerActivity player = launchLive();
        ExoPlayer exo = player.player;
        // Not a playlist: the player fails at once, with no load retries.
        call("changeStream", "url", server.base() + "/vod.mp4?as.m3u8", "stream_id", "c9", "title", "Broken");
        // Fails unless a retry event arrives, and that retry must name hard_reset as its reason.
        PlayerHarness.runUntil(() -> !harness.eventsOf("retry").isEmpty(), LIMIT);
        assertEquals("hard_reset", harness.eventsOf("retry").get(0).get("reason"));
        // The hard reset replaces the ExoPlayer, unlike the successful switch, which keeps the
        // same one.
        assertNotSame("a new player", exo, player.player);
        PlayerHarness.runUntil(() -> !harness.eventsOf("switch_ready").isEmpty(), LIMIT);
        assertEquals("c9", harness.eventsOf("switch_ready").get(0).get("stream_id"));
    }

    @Test
    public void setVodNextEpisodeShowsItsTitleNearTheEndAndPlayNowSendsNextWithTheCurrentId() {
        NativePlayerActivity player = harness.launch(args("url", server.base() + "/vod.mp4", "stream_id", "e1", "is_live", false, "is_series", true));
        assertEquals(Arrays.asList("success", null), call("setVodNextEpisode", "stream_id", "e2", "title", "Episode 2"));
        // Waits until playback nears the end, when the up-next card appears with the title that
        // setVodNextEpisode gave.
        PlayerHarness.runUntil(() -> player.upNextCard.getVisibility() == View.VISIBLE, LIMIT);
        assertEquals("Episode 2", player.upNextTitle.getText().toString());
        player.playNowButton.performClick();
        List<Map<String, Object>> next = harness.eventsOf("next");
        assertEquals(1, next.size());
        // The next event carries the id of the episode now playing, e1, not e2.
        assertEquals("e1", next.get(0).get("stream_id"));
        assertEquals(View.GONE, player.upNextCard.getVisibility());
    }

    @Test
    public void showVodCompletionPlaysTheNextEpisodeOrOffersReplayAndBack() {
        // Playlist entries use the keys streamId, title and url, as built by episode.
        NativePlayerActivity player = harness.launch(args("url", server.base() + "/vod.mp4", "stream_id", "e1", "title", "Episode 1", "is_live", false, "is_series", true, "ui_language", "en",
                "playlist", new ArrayList<>(Arrays.asList(episode("e1"), episode("e2")))));
        PlayerHarness.runUntil(() -> player.player.getCurrentPosition() > 3000, LIMIT);
        // With has_next true, the call moves straight to the next playlist entry and shows its
        // title, and playback restarts near zero.
        assertEquals(Arrays.asList("success", null), call("showVodCompletion", "stream_id", "e1", "has_next", true));
        assertEquals("Episode e2", player.titleText.getText().toString());
        assertTrue(player.player.getCurrentPosition() < 1000);

        PlayerHarness.runUntil(() -> player.player.getCurrentPosition() > 3000, LIMIT);
        // Pauses first, so that the later playWhenReady check shows that the replay itself resumes
        // playback.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        call("showVodCompletion", "stream_id", "e2", "has_next", false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Episode e2", shadowOf(dialog).getTitle());
        // The positive button replays: it dismisses the dialog, clears alertDialog, rewinds and
        // plays.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertNull(player.alertDialog);
        assertTrue(player.player.getCurrentPosition() < 1000);
        assertTrue(player.player.getPlayWhenReady());

        // A second dialog replaces the first, which is dismissed and no longer recorded.
        call("showVodCompletion", "stream_id", "e2", "has_next", false);
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        call("showVodCompletion", "stream_id", "e2", "has_next", false);
        assertFalse(first.isShowing());
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertSame(dialog, player.alertDialog);
        assertEquals("Back", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Back finishes the activity. Its result, once it is delivered to MainActivity, answers
        // the launch call with the action "back".
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(player.isFinishing());
        harness.deliverResult();
        assertEquals("back", ((Map<?, ?>) harness.launchReply.get(1)).get("action"));
    }

    @Test
    public void leavingThePlayerDismissesTheDialogAndCallsWithNoPlayerStillSucceed() {
        NativePlayerActivity player = harness.launch(args("url", server.base() + "/vod.mp4", "stream_id", "v1", "is_live", false));
        call("showVodCompletion", "stream_id", "v1", "has_next", false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Stopping the activity dismisses an open dialog and clears alertDialog.
        harness.controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(player.alertDialog);

        harness.controller.destroy();
        harness.controller = null;
        List<Object> ok = Arrays.asList("success", null);
        // With the activity destroyed, every player call still answers success, and
        // showVodCompletion opens no new dialog, so the only dialog shown stays the one from
        // before.
        assertEquals(ok, call("changeStream", "url", server.base() + "/vod.mp4", "stream_id", "v2"));
        assertEquals(ok, call("setVodNextEpisode", "stream_id", "v2", "title", "Two"));
        assertEquals(ok, call("showVodCompletion", "stream_id", "v1", "has_next", false));
        assertNull(player.player);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    /** Launches a live channel and waits until it plays. */
    private NativePlayerActivity launchLive() {
        // Frames wait for the clock that the test runs, instead of moving it on while a call idles.
        ShadowChoreographer.setPaused(true);
        // Returns only after the player has sent its ready event.
        NativePlayerActivity player = harness.launch(args("url", server.base() + "/live/index.m3u8", "stream_id", "c0", "title", "Zero", "is_live", true));
        PlayerHarness.runUntil(() -> !harness.eventsOf("ready").isEmpty(), LIMIT);
        return player;
    }

    /**
     * Idles the main looper after the click, so the work that the click posts, such as a
     * dismissal, has run before the caller checks.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HashMap<String, Object> episode(String id) {
        return args("streamId", id, "title", "Episode " + id, "url", server.base() + "/vod.mp4");
    }
}
