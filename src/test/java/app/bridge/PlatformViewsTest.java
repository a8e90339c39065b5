package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;

import com.brivetor.spacetv.DartSide;
import com.brivetor.spacetv.MainActivity;
import com.brivetor.spacetv.MediaServer;
import com.brivetor.spacetv.PlayerHarness;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.platform.PlatformViewsController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The two platform views, created as the Dart side asks for them through the view registry of the
 * real MainActivity, on streams served from 127.0.0.1. The live view's events reach the Dart side
 * as calls on its channel, recorded as "method=arguments".
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformViewsTest {
    private static final String CHANNEL = "com.brivetor.spacetv/native_live_7";
    private static final List<Object> OK = Arrays.asList("success", null);
    private static final Duration LIMIT = Duration.ofSeconds(120);
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean eventOffMainThread;
    private MediaServer server;
    private DartSide dart;
    private PlatformViewsController views;
    private String hls;

    @Before
    public void start() throws Exception {
        server = new MediaServer();
        hls = server.base() + "/live/index.m3u8";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(main);
        views = main.getFlutterEngine().getPlatformViewsController();
    }

    @After
    public void stop() {
        server.close();
        assertFalse("an event reached the channel off the main thread", eventOffMainThread);
    }

    @Test
    public void videoViewPlaysItsTsUrlWithTheSpinnerUntilPlayingAndReleasesOnDispose() {
        VideoPlatformView view = (VideoPlatformView) views.createView(1, "com.brivetor.spacetv/video_view", Map.of("url", server.base() + "/live/seg0.ts", "isLowEnd", true));
        ExoPlayer player = view.player;
        assertEquals(View.VISIBLE, view.loadingIndicator.getVisibility());
        PlayerHarness.runUntil(player::isPlaying, LIMIT);
        assertEquals(View.GONE, view.loadingIndicator.getVisibility());
        // PlayerLayoutListener: a square of 22 % of the shorter side, kept within 42..96 dp.
        View box = view.getView();
        float dp = box.getResources().getDisplayMetrics().density;
        int side = Math.max((int) (42 * dp), Math.min((int) (96 * dp), (int) (Math.min(box.getWidth(), box.getHeight()) * 0.22f)));
        assertEquals(side, view.loadingIndicator.getLayoutParams().height);
        // Without decoders neither the alignment nor the buffer sizes show on screen: the player's
        // own parts tell that the .ts item went through the wrapper and that the buffers are small.
        Object source = ReflectionHelpers.getField(((List<?>) ReflectionHelpers.getField(player, "mediaSourceHolderSnapshots")).get(0), "mediaSource");
        assertTrue(ReflectionHelpers.getField(source, "mediaSource") instanceof AlignedMediaSource);
        Object loadControl = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "internalPlayer"), "loadControl");
        assertEquals(700_000L, (long) ReflectionHelpers.getField(loadControl, "minBufferUs"));
        assertEquals(2_500_000L, (long) ReflectionHelpers.getField(loadControl, "maxBufferUs"));

        views.disposeView(1);
        assertTrue(player.isReleased());
        assertNull(view.playerView.getPlayer());
        VideoPlatformView noUrl = (VideoPlatformView) views.createView(2, "com.brivetor.spacetv/video_view", null);
        assertNull(noUrl.player);
        assertNull(noUrl.playerView.getPlayer());
    }

    @Test
    public void liveViewPlaysItsUrlReportsOnItsChannelAndAnswersItsCalls() {
        PlaybackView view = openLive(Map.of("url", hls, "fit", "cover"));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, view.playerView.getResizeMode());
        ExoPlayer player = view.player;
        loadPaused(player);
        assertEquals(Arrays.asList("buffering=true", "buffering=true", "buffering=false"), events);
        assertEquals(OK, live("play", null));
        PlayerHarness.runUntil(() -> events.contains("playing=true"), LIMIT);
        firstFrame(player);
        firstFrame(player);
        assertEquals(1, Collections.frequency(events, "firstMotion=null"));
        events.clear();
        PlayerHarness.run(Duration.ofSeconds(2));
        List<Long> positions = new ArrayList<>();
        for (String event : events) {
            positions.add(Long.parseLong(event.substring("position=".length())));
        }
        assertEquals(4, positions.size());
        for (int i = 1; i < positions.size(); i++) {
            assertTrue(positions.toString(), positions.get(i) > positions.get(i - 1));
        }

        live("setVolume", Map.of("volume", 1.5));
        assertEquals(1f, player.getVolume(), 0f);
        live("setVolume", Map.of("volume", -0.2));
        assertEquals(0f, player.getVolume(), 0f);
        live("setFit", Map.of("fit", "fill"));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, view.playerView.getResizeMode());
        live("setFit", Map.of("fit", "stretch"));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, view.playerView.getResizeMode());
        assertEquals(Arrays.asList("error", "INVALID_URL", "url must not be empty"), live("setUrl", Map.of("url", "")));
        // Each opened source reports its first frame once.
        events.clear();
        assertEquals(OK, live("setUrl", Map.of("url", hls)));
        firstFrame(player);
        assertEquals(1, Collections.frequency(events, "firstMotion=null"));
        assertEquals(OK, live("stop", null));
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(Collections.singletonList("notImplemented"), live("seek", null));

        views.disposeView(7);
        assertTrue(player.isReleased());
        events.clear();
        int requests = server.requests.size();
        // The view's handler is gone: the null reply, which DartSide reads as notImplemented.
        assertEquals(Collections.singletonList("notImplemented"), live("setUrl", Map.of("url", hls)));
        PlayerHarness.run(Duration.ofSeconds(2));
        assertEquals(Collections.emptyList(), events);
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void audioTracksAreIdentifiedByGroupAndTrackAndStaleIdsAreRefused() {
        ExoPlayer player = openLive(Map.of("url", hls)).player;
        loadPaused(player);
        // The HLS groups are video, audio, captions and ID3: the one audio track is "1:0". No
        // decoder here, so the player has selected none.
        Map<String, Object> track = Map.of("id", "1:0", "language", "und", "channels", 1, "sampleRate", 22050, "selected", false);
        assertEquals(Arrays.asList("success", List.of(track)), live("audioTracks", null));
        for (String id : Arrays.asList("0:0", "1:1", "4:0", "1", "a:0", null)) {
            List<Object> reply = live("selectAudioTrack", Collections.singletonMap("id", id));
            assertEquals(id, Arrays.asList("error", "INVALID_TRACK", "Audio track is no longer available"), reply);
        }
        assertEquals(OK, live("selectAudioTrack", Map.of("id", "1:0")));
        TrackGroup audio = player.getCurrentTracks().getGroups().get(1).getMediaTrackGroup();
        assertEquals(List.of(0), player.getTrackSelectionParameters().overrides.get(audio).trackIndices);
        // A new source drops the choice.
        live("setUrl", Map.of("url", hls));
        assertTrue(player.getTrackSelectionParameters().overrides.isEmpty());
    }

    @Test
    public void ensureUrlReopensOnlyAfterAnErrorWhenIdleOrForANewUrl() {
        String missing = server.base() + "/live/missing.m3u8";
        ExoPlayer player = openLive(null).player;
        assertFalse(ensureReopens(""));
        assertTrue(ensureReopens(missing));
        live("pause", null);
        PlayerHarness.runUntil(() -> events.contains("error=ERROR_CODE_IO_BAD_HTTP_STATUS"), LIMIT);
        assertTrue(ensureReopens(missing));
        assertTrue(ensureReopens(hls));
        loadPaused(player);
        assertFalse(ensureReopens(hls));
        live("stop", null);
        assertTrue(ensureReopens(hls));
    }

    @Test
    public void liveStartupTimesOutAfterSixSecondsOfWaitingUnlessAFrameShows() {
        ExoPlayer player = openLive(Map.of("url", hls)).player;
        loadPaused(player);
        // Paused time is not waiting to start.
        PlayerHarness.run(Duration.ofSeconds(10));
        live("play", null);
        // No decoder renders a frame here, so playing still waits for the first one.
        PlayerHarness.run(Duration.ofSeconds(5));
        assertFalse(events.contains("error=LIVE_STARTUP_TIMEOUT"));
        PlayerHarness.runUntil(() -> events.contains("error=LIVE_STARTUP_TIMEOUT"), Duration.ofSeconds(2));
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());

        live("setUrl", Map.of("url", hls));
        loadPaused(player);
        events.clear();
        live("play", null);
        firstFrame(player);
        PlayerHarness.run(Duration.ofSeconds(8));
        assertFalse(events.contains("error=LIVE_STARTUP_TIMEOUT"));
    }

    /** Creates live view 7 as the Dart side does, listening to its channel first. */
    private PlaybackView openLive(Map<String, Object> args) {
        dart.messenger.setMessageHandler(CHANNEL, (message, reply) -> {
            eventOffMainThread |= Looper.myLooper() != Looper.getMainLooper();
            MethodCall call = (MethodCall) message;
            events.add(call.method + "=" + call.arguments);
        });
        return (PlaybackView) views.createView(7, "com.brivetor.spacetv/native_live_view", args);
    }

    private List<Object> live(String method, Object args) {
        return dart.call(CHANNEL, method, args);
    }

    /**
     * Pauses and lets the stream load. Loading runs in real time while the clock is fake, so a
     * slow first load must not count as waiting to start, as it would while playing.
     */
    private void loadPaused(ExoPlayer player) {
        live("pause", null);
        PlayerHarness.runUntil(() -> player.getPlaybackState() == Player.STATE_READY && !player.isLoading(), LIMIT);
    }

    /** Whether ensureUrl opened the url: an open reports buffering at once. */
    private boolean ensureReopens(String url) {
        events.clear();
        assertEquals(OK, live("ensureUrl", Map.of("url", url)));
        return events.contains("buffering=true");
    }

    /** What the video renderer reports on its first frame; Robolectric has no decoder to render one. */
    private static void firstFrame(ExoPlayer player) {
        player.getAnalyticsCollector().onRenderedFirstFrame(new Object(), 0L);
    }
}
