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
import app.transport.SourceFactory;

import allocation.BufferAllocator;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import channel.NativeChannel;

import clipping.ClippingBuilder;

import com.google.common.collect.ImmutableList;

import common.StateChecks;

import helpers.ViewPropertyHelper;

import http.HttpClient;
import http.HttpClientBuilder;

import httpinterceptors.RequestInterceptor;

import httpsource.HttpSourceFactory;

import httputil.Durations;

import io.flutter.plugin.platform.PlatformView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import media.AudioSettings;
import media.ClippingSettings;
import media.DrmSettingsBuilder;
import media.LiveSettings;
import media.LiveSettingsBuilder;
import media.LocalSettings;
import media.MediaEntry;
import media.MediaEntryBuilder;
import media.MediaInfo;
import media.RequestInfo;

import messaging.ClientHolder;

import player.BufferPolicy;
import player.PlayerBuilder;
import player.PlayerController;

import playerhooks.PlayerHooks;

import playersetup.PlaybackAnalyticsLogger;
import playersetup.RenderersSetup;

import runtime.Checks;

import tasks.DispatchTask;

import text.Strings;

import trackselection.TrackChooser;
import trackselection.TrackParameters;
import trackselection.TrackParametersBuilder;

import ui.LivePlayerView;

// Platform view that hosts the native live player and reports its state over a channel
public final class PlaybackView implements PlatformView {
    public final FrameLayout container;
    public final LivePlayerView playerView;
    public final NativeChannel channel;
    /**
     * Main-thread handler used both for the repeating progress poller and for moving events off
     * background threads.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ProgressPoller progressPoller;
    public final PlaybackState progress;
    public PlayerController player;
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

    public PlaybackView(Context context, ClientHolder messenger, int viewId, Map args) {
        Object valueIsLowEnd3;
        Object valueIsLowEnd2;
        Checks.checkParameter(context, "context");
        Checks.checkParameter(messenger, "messenger");
        this.channel = new NativeChannel(messenger, Strings.concat(viewId, "com.brivetor.spacetv/native_live_"));
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(-16777216);
        this.container = frameLayout;
        LivePlayerView view = new LivePlayerView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        view.setUseController(false);
        view.setKeepContentOnPlayerReset(true);
        this.playerView = view;
        if (args != null) {
            valueIsLowEnd2 = args.get("isLowEnd");
        } else {
            valueIsLowEnd2 = null;
        }
        Object objCast = valueIsLowEnd2 instanceof Boolean ? valueIsLowEnd2 : null;

        // A missing map, missing key or non-Boolean value all fall back to false, the full-size
        // buffer profile.
        boolean isLowEnd = objCast != null ? (Boolean) objCast : false;

        this.progress = new PlaybackState();
        this.progressPoller = new ProgressPoller(15, this);

        this.container.addView(this.playerView);

        if (args != null) {
            valueIsLowEnd3 = args.get("fit");
        } else {
            valueIsLowEnd3 = null;
        }
        Object objCast2 = valueIsLowEnd3 instanceof String ? valueIsLowEnd3 : null;

        String fit = (String) objCast2;
        // Any fit value other than "cover" or "fill", including null, selects mode 0.
        this.playerView.setResizeMode(Checks.areEqual(fit, "cover") ? 4 : Checks.areEqual(fit, "fill") ? 3 : 0);

        // Connect and write timeouts are 8 seconds and read is 12 seconds, with retries on
        // connection failure enabled; every source request goes through this client and the added
        // interceptor.
        HttpClientBuilder clientBuilder = new HttpClientBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        Checks.checkParameter(unit, "unit");
        clientBuilder.connectTimeout = Durations.fromSeconds(8L);
        Checks.checkParameter(unit, "unit");
        clientBuilder.readTimeout = Durations.fromSeconds(12L);
        Checks.checkParameter(unit, "unit");
        clientBuilder.writeTimeout = Durations.fromSeconds(8L);
        clientBuilder.retryOnConnectionFailure = true;
        RequestInterceptor interceptor = new RequestInterceptor(1);
        clientBuilder.interceptors.add(interceptor);

        HttpClient httpClient = new HttpClient(clientBuilder);
        HttpSourceFactory dataSourceFactory = new HttpSourceFactory(httpClient);
        SourceFactory sourceFactory = ViewPropertyHelper.createSourceFactory(context, dataSourceFactory, true, true);

        // Low-end devices get half the buffer: 15000 to 30000 ms instead of 30000 to 60000 ms.
        int minBufferMs = isLowEnd ? 15000 : 30000;
        int maxBufferMs = isLowEnd ? 30000 : 60000;


        // Each check names a value and the one it is compared against: 250 and 1000 against 0,
        // minBufferMs against 250 and 1000, and maxBufferMs against minBufferMs. Both profiles
        // satisfy these, because 15000 and 30000 exceed 1000 and each max is twice its min.
        BufferPolicy.checkAtLeast("bufferForPlaybackMs", "0", 250, 0);
        BufferPolicy.checkAtLeast("bufferForPlaybackAfterRebufferMs", "0", 1000, 0);
        BufferPolicy.checkAtLeast("minBufferMs", "bufferForPlaybackMs", minBufferMs, 250);
        BufferPolicy.checkAtLeast("minBufferMs", "bufferForPlaybackAfterRebufferMs", minBufferMs, 1000);
        BufferPolicy.checkAtLeast("maxBufferMs", "minBufferMs", maxBufferMs, minBufferMs);

        BufferPolicy loadControl = new BufferPolicy(new BufferAllocator(), minBufferMs, maxBufferMs, 250, 1000, true);
        TrackChooser trackSelector = new TrackChooser(context);

        PlayerBuilder builder = new PlayerBuilder(context, RenderersSetup.create(context, "live"));
        builder.setMediaSourceFactory(sourceFactory);
        builder.setLoadControl(loadControl);
        builder.setTrackSelector(trackSelector);

        AudioSettings audioAttributes = new AudioSettings(3);
        // Guards that the builder is not yet built before its audio fields are written directly.
        StateChecks.checkState(!builder.built);
        builder.audioSettings = audioAttributes;
        builder.handleAudioFocus = true;

        PlayerController createdPlayer = builder.build();
        PlaybackAnalyticsLogger listener = new PlaybackAnalyticsLogger();
        createdPlayer.addAnalyticsListener(listener);
        PlayerHooks.install(createdPlayer);
        createdPlayer.finishSetup();
        createdPlayer.setRepeatMode(0);

        PlayerController player = createdPlayer;
        // Both listeners capture this exact instance; their identity checks against the player
        // field are what later reject callbacks after dispose.
        player.addAnalyticsListener(new FirstFrameListener(this, player));

        PlayerEventListener2 listener2 = new PlayerEventListener2(this, player);
        player.listeners.add(listener2);


        // Assigned only after the listeners are attached; this is the only place the field is set
        // to a non-null value.
        this.player = player;
        this.playerView.setPlayer(player);

        // The channel handler is installed before the initial open, so incoming calls can reach
        // this view from the start.
        this.channel.setHandler(new MultiHandler(12, this));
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
        this.channel.setHandler(null);
        this.playerView.setPlayer(null);
        PlayerController controller = this.player;
        if (controller != null) {
            controller.release();
        }
        this.player = null;
    }

    public final void sendEvent(Object data, String event) {
        // Events are dropped after dispose; the check happens at the time of the call.
        if (this.disposed) return;

        // Called on the main thread, the event is invoked on the channel directly; from any other
        // thread it is posted as a DispatchTask to the main looper.
        if (Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            this.channel.invoke(event, data, null);
        } else {
            this.mainHandler.post(new DispatchTask(this, event, data, 4));
        }
    }

    public final void openSource(String url) {
        PlayerController player = this.player;
        if (player != null) {
            TrackParameters params = (TrackParameters) player.getTrackSelectionParameters();
            TrackParametersBuilder builder = new TrackParametersBuilder(params);
            builder.configureTrackType(1);
            player.setTrackSelectionParameters(builder.build());
        }
        // Nothing is opened after dispose, because the player is then null and neither block runs.
        PlayerController player2 = this.player;
        if (player2 != null) {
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
            PlaybackState progress = this.progress;
            // The shared progress record restarts from this open's timestamp at position 0 and not
            // stalled.
            progress.startedAt = time;
            progress.lastPosition = 0L;
            progress.stalled = false;

            String url2 = this.currentUrl;
            if (url2 != null) {
                // Buffering is reported immediately, before prepare, so the receiving side sees it
                // without waiting for a player callback.
                sendEvent(Boolean.TRUE, "buffering");
                String lowerCase = url2.toLowerCase(Locale.ROOT);
                Checks.checkValue(lowerCase, "toLowerCase(...)");

                ClippingBuilder clippingBuilder = new ClippingBuilder();
                new DrmSettingsBuilder();
                List streamKeys = Collections.EMPTY_LIST;
                ImmutableList subtitleConfigurations = ImmutableList.of();
                LiveSettingsBuilder liveBuilder = new LiveSettingsBuilder();
                RequestInfo requestInfo = RequestInfo.EMPTY;

                Uri uri = Uri.parse(url2);
                // The type is chosen from the lowercased URL suffix: a URL ending in ".M3U8" gets
                // "application/x-mpegURL", one ending in ".ts" gets "video/mp2t", and any other
                // gets null.
                String mimeType = lowerCase.endsWith(".m3u8") ? "application/x-mpegURL" : lowerCase.endsWith(".ts") ? "video/mp2t" : null;

                LocalSettings playbackProperties = uri != null ? new LocalSettings(uri, mimeType, null, streamKeys, subtitleConfigurations, -9223372036854775807L) : null;
                // The entry is built with an empty id and then rebuilt with the generation as its
                // id.
                MediaEntry playbackProperties2 = new MediaEntry("", new ClippingSettings(clippingBuilder), playbackProperties, new LiveSettings(liveBuilder), MediaInfo.EMPTY, requestInfo);
                MediaEntryBuilder builder = playbackProperties2.buildUpon();
                // The media id carries the generation so the first-frame callback can match it
                String mediaId = String.valueOf(this.generation);
                mediaId.getClass();
                builder.mediaId = mediaId;

                // The new item replaces the current one; play-when-ready is set before prepare, so
                // playback starts as soon as enough is buffered.
                player2.setMediaItem(builder.build());
                player2.setPlayWhenReady(true);
                player2.prepare();
            }
        }
    }
}
