/*
 * Hosts a Flutter platform view that plays a stream URL with a media3 ExoPlayer inside a black
 * FrameLayout. The constructor reads the creation params fit, isLowEnd and url. It builds an
 * OkHttp-backed media pipeline whose buffer sizes depend on isLowEnd, and it hands this instance
 * to a frame-metadata listener, a player listener and a method-call handler. It then loads the URL
 * if one was given and schedules a poll task on the main looper. loadUrl resets the per-stream
 * flags before preparing a new item. dispose sets disposed, which makes sendEvent drop later
 * events, then tears down the poll task, the channel handler, the view binding and the player.
 */
package app.nativeplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import app.animation.ProgressPoller;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class NativeLivePlayerView implements PlatformView {

    public final Handler mainHandler;
    public final MethodChannel channel;
    public final FrameLayout container;
    public final PlayerView playerView;
    public ExoPlayer player;
    public String url;
    /**
     * Cleared by loadUrl for each new stream.
     */
    public boolean errored;
    /**
     * Cleared by loadUrl; volatile, so a write made on one thread is visible to readers on
     * another.
     */
    public volatile boolean firstFrameShown;
    /**
     * Set only by dispose; sendEvent checks it before sending anything.
     */
    public boolean disposed;
    public final ProgressPoller pollTask;

    /** Thread-safe: posts to main looper if called from background thread. */
    public static void sendEvent(NativeLivePlayerView view, String event, Object data) {
        if (view.disposed) return;
        // MethodChannel calls must run on the main thread, so they are invoked directly there and
        // otherwise posted to mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.channel.invokeMethod(event, data, null);
        } else {
            view.mainHandler.post(() ->
                view.channel.invokeMethod(event, data, null));
        }
    }
    public NativeLivePlayerView(Context context, BinaryMessenger messenger, int id, Map<?, ?> creationParams) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The channel name includes the platform view id, so each instance has its own channel.
        this.channel = new MethodChannel(messenger, "com.brivetor.spacetv/native_live_" + id);

        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);

        playerView = new PlayerView(context);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        playerView.setUseController(false);
        // The poller receives this view; its first run is posted at the end of the constructor.
        pollTask = new ProgressPoller(17, this);
        container.addView(playerView);

        // Set fit mode
        Object fit = creationParams != null ? creationParams.get("fit") : null;
        String fitStr = fit instanceof String ? (String) fit : null;
        int resizeMode;
        if ("cover".equals(fitStr)) {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
        } else if ("fill".equals(fitStr)) {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
        } else {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        }
        playerView.setResizeMode(resizeMode);

        // ─── ExoPlayer init ──────────────
        Object isLowEndRaw = creationParams != null ? creationParams.get("isLowEnd") : null;
        Boolean isLowEndBool = isLowEndRaw instanceof Boolean ? (Boolean) isLowEndRaw : null;
        // A missing or non-Boolean isLowEnd counts as false.
        boolean isLowEnd = isLowEndBool != null ? isLowEndBool : false;

        // HTTP client (durations in seconds); the added interceptor passes every request on
        // unchanged.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(8L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(12L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(8L, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.addInterceptor(chain -> chain.proceed(chain.request()));
        OkHttpClient client = new OkHttpClient(clientBuilder);

        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(client);
        // The media source factory loads through the OkHttp data source factory.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(context).setDataSourceFactory(dataSourceFactory);

        // Values are in milliseconds: low-end devices buffer 15 to 30 s, and other devices buffer
        // 30 to 60 s.
        int bufferMin = isLowEnd ? 15000 : 30000;
        int bufferMax = isLowEnd ? 30000 : 60000;

        DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // setBufferDurationsMs checks that the min buffer does not fall below 250 or 1000 and that
        // the max does not fall below the min (e.g. 30000 against 15000).
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(bufferMin, bufferMax, 250, 1000)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        DefaultTrackSelector.Parameters defParams = trackSelector.getParameters();
        DefaultTrackSelector.Parameters.Builder paramsBuilder = defParams.buildUpon();
        // Prefers Arabic audio tracks, then tracks tagged as undetermined language.
        paramsBuilder.setPreferredAudioLanguages("ar", "und");
        DefaultTrackSelector.Parameters newParams = paramsBuilder.build();
        trackSelector.setParameters(newParams);

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(context);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        playerBuilder.setLoadControl(loadControl);
        playerBuilder.setTrackSelector(trackSelector);
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
        // The player handles audio focus with these attributes.
        playerBuilder.setAudioAttributes(audioAttributes, true);
        ExoPlayer exoPlayer = playerBuilder.build();
        // With repeat off, a stream that ends stays ended instead of restarting.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);

        FirstMotionListener frameCallback = new FirstMotionListener(this);
        exoPlayer.setVideoFrameMetadataListener(frameCallback);

        // ─── Player event listener ──
        PlayerEventListener eventListener = new PlayerEventListener(0, this);
        exoPlayer.addListener(eventListener);

        // The player is stored only after its listeners are attached, and loadUrl returns early
        // while player is null, so the auto-load below must come after this.
        this.player = exoPlayer;
        playerView.setPlayer(exoPlayer);

        // ─── MethodChannel ─────────────────────────────────────
        channel.setMethodCallHandler(new LivePlayerCallHandler(this));

        // ─── Auto-load URL if provided ────────────────────────────
        Object urlRaw = creationParams != null ? creationParams.get("url") : null;
        String autoUrl = urlRaw instanceof String ? (String) urlRaw : null;
        // A missing or empty url leaves the player idle until loadUrl is called.
        if (autoUrl != null && !autoUrl.isEmpty()) {
            loadUrl(autoUrl);
        }

        // ─── Poll timer — first run after 500ms ──
        mainHandler.postDelayed(pollTask, 500);
    }

    public final void loadUrl(String urlStr) {
        ExoPlayer p = player;
        // After dispose the player is null, so calls to load are ignored.
        if (p == null) return;

        url = urlStr;
        errored = false;
        firstFrameShown = false;

        // Matching is case-insensitive and applies to the whole string. For example, "a.m3u8?t=1"
        // does not end in .m3u8, so it gets no MIME type, and the media source factory then
        // decides the format.
        boolean isHls = urlStr.toLowerCase(Locale.ROOT).endsWith(".m3u8");
        boolean isTs = urlStr.toLowerCase(Locale.ROOT).endsWith(".ts");
        String mimeType = isHls ? "application/x-mpegURL" : isTs ? "video/mp2t" : null;

        MediaItem.Builder itemBuilder = new MediaItem.Builder();
        Uri uri = Uri.parse(urlStr);
        if (uri != null) {
            itemBuilder.setUri(uri).setMimeType(mimeType);
        }
        // setMediaItem replaces any previous item, and the media id is always empty.
        p.setMediaItem(itemBuilder.setMediaId("").build());
        // playWhenReady is set before prepare, so playback begins as soon as enough media is
        // buffered.
        p.setPlayWhenReady(true);
        p.prepare();
    }

    @Override
    public void dispose() {
        // Set first, so sendEvent calls made during teardown are dropped.
        disposed = true;
        // Removes any pending poll run.
        mainHandler.removeCallbacks(pollTask);
        channel.setMethodCallHandler(null);
        // The view is detached from the player before the player is released.
        playerView.setPlayer(null);
        ExoPlayer p = player;
        if (p != null) p.release();
        // With player null, later loadUrl calls return early.
        player = null;
    }

    @Override
    public View getView() {
        // Flutter embeds the container, whose only child is playerView.
        return container;
    }

}
