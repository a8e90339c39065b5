/*
 * Hosts a live video player inside a platform view and reports its state over a per-view method
 * channel. The constructor builds the layout, an HTTP-backed media source, buffer limits chosen by
 * the "isLowEnd" argument, and the player itself. It then attaches two listeners bound to that
 * exact player instance and opens the "url" argument if one is present. openSource bumps a
 * generation counter and tags each media item with it, so late callbacks for an older source can
 * be recognised. sendEvent moves every event onto the main thread, and dispose tears everything
 * down in an order that silences those listeners.
 */
package app.bridge;

import app.animation.ProgressPoller;

import app.transport.MultiHandler;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import helpers.ViewPropertyHelper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import playerhooks.PlayerHooks;

import playersetup.PlaybackAnalyticsLogger;
import playersetup.RenderersSetup;

// Platform view that hosts the native live player and reports its state over a channel
public final class PlaybackView implements PlatformView {
    public final FrameLayout container;
    public final PlayerView playerView;
    public final MethodChannel channel;
    /**
     * Main-thread handler used both for the repeating progress poller and for moving events off
     * background threads.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ProgressPoller progressPoller;
    public final PlaybackState startupWatchdog;
    public ExoPlayer player;
    public String currentUrl;
    public boolean errored;
    public boolean firstFrameShown;
    /**
     * Incremented on every successful openSource and written into the media item id; the listeners
     * compare against it to tell the current source from earlier ones.
     */
    public long generation;
    /**
     * Elapsed-realtime timestamp of the latest open; the first-frame latency is measured from it.
     */
    public long openedAt;
    /**
     * Set first in dispose; sendEvent and FirstFrameListener check it and return early.
     */
    public boolean disposed;

    public PlaybackView(Context context, BinaryMessenger messenger, int viewId, Map args) {
        Object fitValue;
        Object lowEndValue;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        this.channel = new MethodChannel(messenger, "com.brivetor.spacetv/native_live_" + viewId);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.BLACK);
        this.container = frameLayout;
        PlayerView view = new PlayerView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setUseController(false);
        view.setKeepContentOnPlayerReset(true);
        this.playerView = view;
        if (args != null) {
            lowEndValue = args.get("isLowEnd");
        } else {
            lowEndValue = null;
        }
        Object lowEndFlag = lowEndValue instanceof Boolean ? lowEndValue : null;

        // A missing map, missing key or non-Boolean value all fall back to false, the full-size
        // buffer profile.
        boolean isLowEnd = lowEndFlag != null ? (Boolean) lowEndFlag : false;

        this.startupWatchdog = new PlaybackState();
        this.progressPoller = new ProgressPoller(15, this);

        this.container.addView(this.playerView);

        if (args != null) {
            fitValue = args.get("fit");
        } else {
            fitValue = null;
        }
        Object fitString = fitValue instanceof String ? fitValue : null;

        String fit = (String) fitString;
        // Any fit value other than "cover" or "fill", including null, selects RESIZE_MODE_FIT.
        this.playerView.setResizeMode(Intrinsics.areEqual(fit, "cover") ? AspectRatioFrameLayout.RESIZE_MODE_ZOOM : Intrinsics.areEqual(fit, "fill") ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // Connect and write timeouts are 8 seconds and read is 12 seconds, with retries on
        // connection failure enabled; every source request goes through this client and the added
        // interceptor.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(8L, unit);
        clientBuilder.readTimeout(12L, unit);
        clientBuilder.writeTimeout(8L, unit);
        clientBuilder.retryOnConnectionFailure(true);
        // The added interceptor passes every request on unchanged.
        Interceptor interceptor = chain -> chain.proceed(chain.request());
        clientBuilder.addInterceptor(interceptor);

        OkHttpClient httpClient = new OkHttpClient(clientBuilder);
        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(httpClient);
        MediaSource.Factory sourceFactory = ViewPropertyHelper.createSourceFactory(context, dataSourceFactory, true, true);

        // Low-end devices get half the buffer: 15000 to 30000 ms instead of 30000 to 60000 ms.
        int minBufferMs = isLowEnd ? 15000 : 30000;
        int maxBufferMs = isLowEnd ? 30000 : 60000;


        // setBufferDurationsMs checks each value against the one it is compared with: 250 and
        // 1000 against 0, minBufferMs against 250 and 1000, and maxBufferMs against minBufferMs.
        // Both profiles satisfy these, because 15000 and 30000 exceed 1000 and each max is twice
        // its min.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)).setBufferDurationsMs(minBufferMs, maxBufferMs, 250, 1000).setPrioritizeTimeOverSizeThresholds(true).build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);

        ExoPlayer.Builder builder = new ExoPlayer.Builder(context, RenderersSetup.create(context, "live"));
        builder.setMediaSourceFactory(sourceFactory);
        builder.setLoadControl(loadControl);
        builder.setTrackSelector(trackSelector);

        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
        // The player handles audio focus with these attributes.
        builder.setAudioAttributes(audioAttributes, true);

        ExoPlayer createdPlayer = builder.build();
        PlaybackAnalyticsLogger analyticsLogger = new PlaybackAnalyticsLogger();
        createdPlayer.addAnalyticsListener(analyticsLogger);
        PlayerHooks.install(createdPlayer);
        createdPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);

        ExoPlayer player = createdPlayer;
        // Both listeners capture this exact instance; their identity checks against the player
        // field are what later reject callbacks after dispose.
        player.addAnalyticsListener(new FirstFrameListener(this, player));

        PlayerEventListener2 eventListener = new PlayerEventListener2(this, player);
        player.addListener(eventListener);


        // Assigned only after the listeners are attached; this is the only place the field is set
        // to a non-null value.
        this.player = player;
        this.playerView.setPlayer(player);

        // The channel handler is installed before the initial open, so incoming calls can reach
        // this view from the start.
        this.channel.setMethodCallHandler(new MultiHandler(12, this));
        Object urlValue = args != null ? args.get("url") : null;
        String urlFromArgs = urlValue instanceof String ? (String) urlValue : null;

        // A null, non-String or empty url leaves the player idle until a source is opened later.
        if (urlFromArgs != null && urlFromArgs.length() != 0) {
            openSource(urlFromArgs);
        }

        // The first progress poll runs 500 ms after construction.
        this.mainHandler.postDelayed(this.progressPoller, 500);
    }

    @Override
    public View getView() {
        return this.container;
    }

    @Override
    public void dispose() {
        // Raising the flag before anything else makes any event sent during teardown a no-op. The
        // poller and channel handler are detached before the player is released, and nulling the
        // field makes both listeners' identity checks fail for any callback that still arrives.
        this.disposed = true;
        this.mainHandler.removeCallbacks(this.progressPoller);
        this.channel.setMethodCallHandler(null);
        this.playerView.setPlayer(null);
        ExoPlayer controller = this.player;
        if (controller != null) {
            controller.release();
        }
        this.player = null;
    }

    public final void sendEvent(Object data, String event) {
        // Events are dropped after dispose; the check happens at the time of the call.
        if (this.disposed) return;

        // Called on the main thread, the event is invoked on the channel directly; from any other
        // thread the same call is posted to the main looper.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            this.channel.invokeMethod(event, data, null);
        } else {
            this.mainHandler.post(() -> this.channel.invokeMethod(event, data, null));
        }
    }

    public final void openSource(String url) {
        ExoPlayer player = this.player;
        if (player != null) {
            // An audio track chosen by selectAudioTrack for the previous source is dropped.
            TrackSelectionParameters params = player.getTrackSelectionParameters();
            TrackSelectionParameters.Builder builder = params.buildUpon();
            builder.clearOverridesOfType(C.TRACK_TYPE_AUDIO);
            player.setTrackSelectionParameters(builder.build());
        }
        // Nothing is opened after dispose, because the player is then null and neither block runs.
        if (player != null) {
            this.currentUrl = url;
            this.errored = false;
            this.firstFrameShown = false;
            // Every successful open starts a new generation. Together with clearing errored and
            // firstFrameShown, this lets the first frame and error state be tracked afresh for the
            // new source.
            this.generation++;
            this.openedAt = SystemClock.elapsedRealtime();

            Log.i(
                    "SpaceTVPlayback",
                    "source_open generation=" + this.generation
            );

            long time = this.openedAt;
            PlaybackState watchdog = this.startupWatchdog;
            // The start-up watchdog restarts from this open's timestamp with no time waited and
            // not finished.
            watchdog.lastCheckTime = time;
            watchdog.waitedMs = 0L;
            watchdog.finished = false;

            if (url != null) {
                // Buffering is reported immediately, before prepare, so the receiving side sees it
                // without waiting for a player callback.
                sendEvent(Boolean.TRUE, "buffering");
                String lowerUrl = url.toLowerCase(Locale.ROOT);

                MediaItem.Builder itemBuilder = new MediaItem.Builder();

                Uri uri = Uri.parse(url);
                // The type is chosen from the lowercased URL suffix: a URL ending in ".M3U8" gets
                // "application/x-mpegURL", one ending in ".ts" gets "video/mp2t", and any other
                // gets null.
                String mimeType = lowerUrl.endsWith(".m3u8") ? "application/x-mpegURL" : lowerUrl.endsWith(".ts") ? "video/mp2t" : null;

                if (uri != null) {
                    itemBuilder.setUri(uri).setMimeType(mimeType);
                }
                // The entry is built with an empty id and then rebuilt with the generation as its
                // id.
                MediaItem item = itemBuilder.setMediaId("").build();
                MediaItem.Builder builder = item.buildUpon();
                // The media id carries the generation so the first-frame callback can match it
                String mediaId = String.valueOf(this.generation);
                builder.setMediaId(mediaId);

                // The new item replaces the current one; play-when-ready is set before prepare, so
                // playback starts as soon as enough is buffered.
                player.setMediaItem(builder.build());
                player.setPlayWhenReady(true);
                player.prepare();
            }
        }
    }
}
