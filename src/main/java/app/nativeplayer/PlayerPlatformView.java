package app.nativeplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import io.flutter.plugin.platform.PlatformView;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Flutter platform view holding a player surface and a buffering spinner. The player exists only
 * when the creation params carry a non-empty url.
 */
public final class PlayerPlatformView implements PlatformView {

    public final FrameLayout container;

    public final PlayerView playerView;

    public final ArcSpinnerView bufferingIndicator;

    public ExoPlayer player;

    public PlayerPlatformView(Context context, Map<?, ?> params) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Root container with a black background
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        this.container = container;

        // Player surface without built-in controls
        PlayerView playerView = new PlayerView(context);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.setUseController(false);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        this.playerView = playerView;

        // Buffering spinner, visible until playback reports otherwise
        ArcSpinnerView spinner = new ArcSpinnerView(context);
        // 64 dp is only the starting size. LayoutResizeListener replaces it once the container has
        // a size.
        spinner.setLayoutParams(new FrameLayout.LayoutParams(
                dpToPx(context, 64),
                dpToPx(context, 64),
                Gravity.CENTER
        ));
        spinner.setVisibility(View.VISIBLE);
        this.bufferingIndicator = spinner;

        // Assemble view hierarchy
        this.container.addView(this.playerView);
        this.container.addView(this.bufferingIndicator);

        // Auto-resize spinner when the container changes size
        this.container.addOnLayoutChangeListener(
                new LayoutResizeListener(this, context)
        );

        // Extract url + isLowEnd from the creation params map
        Object rawUrl = params != null ? params.get("url") : null;
        String url = rawUrl instanceof String ? (String) rawUrl : null;
        // A missing or non-string url becomes empty. No player is then built, and the spinner
        // stays visible on black.
        if (url == null) url = "";

        Object rawLowEnd = params != null ? params.get("isLowEnd") : null;
        Boolean isLowEndObj = rawLowEnd instanceof Boolean ? (Boolean) rawLowEnd : null;
        // A missing or non-boolean isLowEnd counts as false.
        boolean isLowEnd = isLowEndObj != null ? isLowEndObj : false;

        // Only create a player when a URL was given
        if (url.length() > 0) {

            // OkHttp client with fixed timeouts and an added interceptor
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            // The three timeouts are 8, 12 and 8 seconds.
            long vodTimeout = 8L;
            TimeUnit vodUnit = TimeUnit.SECONDS;
            okHttpBuilder.connectTimeout(vodTimeout, vodUnit);
            long vodReadTimeout = 12L;
            okHttpBuilder.readTimeout(vodReadTimeout, vodUnit);
            long vodWriteTimeout = 8L;
            okHttpBuilder.writeTimeout(vodWriteTimeout, vodUnit);
            okHttpBuilder.retryOnConnectionFailure(true);
            // The added interceptor passes every request on unchanged.
            Interceptor vodInterceptor = chain -> chain.proceed(chain.request());
            okHttpBuilder.addInterceptor(vodInterceptor);
            OkHttpClient okHttpClient = new OkHttpClient(okHttpBuilder);

            // DataSource.Factory backed by our OkHttp client
            OkHttpDataSource.Factory okHttpDataSourceFactory = new OkHttpDataSource.Factory(okHttpClient);

            // Media source factory that uses the OkHttp data source factory
            DefaultMediaSourceFactory httpFactory = new DefaultMediaSourceFactory(context);
            // Its per-format factories are dropped only when the factory instance actually
            // changes.
            httpFactory.setDataSourceFactory(okHttpDataSourceFactory);

            // Buffer durations depend on the low-end flag
            int minBufferMs = isLowEnd ? 700 : 1000;
            int maxBufferMs = isLowEnd ? 2500 : 3500;

            // setBufferDurationsMs checks these numbers against each other (each at least 0, min
            // at least both playback thresholds, max at least min) before the load control is
            // built. The target of 144179200 bytes was a size override for players with the
            // default (empty) name, which this player has and which is the only one this load
            // control serves.
            DefaultAllocator dynamicAllocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(dynamicAllocator)
                    .setBufferDurationsMs(minBufferMs, maxBufferMs, 250, 500)
                    .setTargetBufferBytes(144179200)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build();

            // Track selector with two parameter flags switched on
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
            DefaultTrackSelector.Parameters defaultParams = trackSelector.getParameters();
            DefaultTrackSelector.Parameters.Builder trackSelectorParamsBuilder = defaultParams.buildUpon();
            trackSelectorParamsBuilder.setAllowVideoMixedMimeTypeAdaptiveness(true);
            trackSelectorParamsBuilder.setAllowAudioMixedMimeTypeAdaptiveness(true);
            trackSelector.setParameters(
                    trackSelectorParamsBuilder.build()
            );

            // Build the ExoPlayer instance
            ExoPlayer.Builder exoPlayerBuilder = new ExoPlayer.Builder(context);
            exoPlayerBuilder.setMediaSourceFactory(httpFactory);
            exoPlayerBuilder.setLoadControl(loadControl);
            exoPlayerBuilder.setTrackSelector(trackSelector);
            // Movie content, with audio focus handled by the player
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
            exoPlayerBuilder.setAudioAttributes(audioAttributes, true);
            ExoPlayer player = exoPlayerBuilder.build();
            this.player = player;

            // Attach player to view
            this.playerView.setPlayer(player);

            // Listen for loading/state changes to manage the spinner
            PlayerEventListener2 playerListener = new PlayerEventListener2(this);
            player.addListener(playerListener);

            // Configure playback and start as soon as it is ready
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            player.setPlayWhenReady(true);

            // Locale.ROOT keeps lowercasing independent of the device locale, so the suffix checks
            // behave the same on every device.
            String urlLower = url.toLowerCase(Locale.ROOT);

            // A minimal MediaItem pointing at the URL
            MediaItem.Builder itemBuilder = new MediaItem.Builder();
            Uri parsedUri = Uri.parse(url);

            // Guess MIME type from URL extension
            String mimeType = null;
            // Only the suffix is checked. A url with a query string after .m3u8 or .ts keeps a
            // null MIME type.
            if (urlLower.endsWith(".m3u8")) {
                mimeType = "application/x-mpegURL";
            } else if (urlLower.endsWith(".ts")) {
                mimeType = "video/mp2t";
            }

            // The local configuration carries the uri and the MIME type, with no stream keys and no
            // subtitles.
            if (parsedUri != null) {
                itemBuilder.setUri(parsedUri).setMimeType(mimeType);
            }

            // Hand the item to the player and prepare playback
            player.setMediaItem(itemBuilder.setMediaId("").build());
            player.prepare();
        }
    }

    /**
     * The cast truncates toward zero: 42 dp at density 2.75 gives 115 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView() {
        return this.container;
    }

    @Override
    public void dispose() {
        // The player is detached from the view first. The field is then cleared, so a second
        // dispose skips the player call.
        this.playerView.setPlayer(null);
        ExoPlayer player = this.player;
        if (player != null) {
            player.release();
        }
        this.player = null;
    }
}
