package app.nativeplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.common.collect.ImmutableList;

import d0.U_2;
import d0.y_2;

import io.flutter.plugin.platform.PlatformView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import l0.E_2;
import t1.C_2;

/**
 * Flutter platform view holding a player surface and a buffering spinner. The player exists only
 * when the creation params carry a non-empty url.
 */
public final class PlayerPlatformView implements PlatformView {

    public final FrameLayout container;

    public final C_2 playerView;

    public final ArcSpinnerView bufferingIndicator;

    public E_2 player;

    public PlayerPlatformView(Context context, Map<?, ?> params) {
        a5.d_2.e(context, "context");

        // Root container with a black background
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundColor(0xFF000000);
        this.container = container;

        // Player surface without built-in controls
        C_2 playerView = new C_2(context);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        playerView.setUseController(false);
        playerView.setResizeMode(4);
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
            C5.n_2 okHttpBuilder = new C5.n_2();
            // The three timeouts are 8, 12 and 8 seconds.
            long vodTimeout = 8L;
            TimeUnit vodUnit = TimeUnit.SECONDS;
            a5.d_2.e(vodUnit, "unit");
            okHttpBuilder.r = D5.b_2.b(vodTimeout);
            long vodReadTimeout = 12L;
            a5.d_2.e(vodUnit, "unit");
            okHttpBuilder.s = D5.b_2.b(vodReadTimeout);
            long vodWriteTimeout = 8L;
            a5.d_2.e(vodUnit, "unit");
            okHttpBuilder.t = D5.b_2.b(vodWriteTimeout);
            okHttpBuilder.f = true;
            H5.b_2 vodInterceptor = new H5.b_2(3);
            okHttpBuilder.c.add(vodInterceptor);
            C5.o_2 okHttpClient = new C5.o_2(okHttpBuilder);

            // DataSource.Factory backed by our OkHttp client
            j0.a_2 okHttpDataSourceFactory = new j0.a_2(okHttpClient);

            // Media source factory that uses the OkHttp data source factory
            B0.r_2 httpFactory = new B0.r_2(context);
            httpFactory.b = okHttpDataSourceFactory;
            B0.q_2 factory = httpFactory.a;
            // Both maps are cleared only when the factory instance actually changes.
            if (okHttpDataSourceFactory != (i0.e_2) factory.x) {
                factory.x = okHttpDataSourceFactory;
                ((HashMap) factory.v).clear();
                ((HashMap) factory.w).clear();
            }

            // Size override handed to the load control
            HashMap audioBufferOverrides = new HashMap<>();
            audioBufferOverrides.put(m0.m_2.c.a, 144179200);

            // Buffer durations depend on the low-end flag
            int bufferForPlaybackMs = isLowEnd ? 700 : 1000;
            int bufferForPlaybackAfterRebufferMs = isLowEnd ? 2500 : 3500;

            // Validate buffer duration constraints before constructing the builder
            int minBufferMs = bufferForPlaybackMs;
            // Both reuse the two values above, so minBufferMs is 700 or 1000 and maxBufferMs is
            // 2500 or 3500.
            int maxBufferMs = bufferForPlaybackAfterRebufferMs;
            E2.g_2.r(!false);
            l0.h_2.a("bufferForPlaybackMs", "0", 250, 0);
            l0.h_2.a("bufferForPlaybackAfterRebufferMs", "0", 500, 0);
            int minBufferMsAfter = minBufferMs;
            l0.h_2.a("minBufferMs", "bufferForPlaybackMs", minBufferMsAfter, 250);
            l0.h_2.a("minBufferMs", "bufferForPlaybackAfterRebufferMs", minBufferMsAfter, 500);
            l0.h_2.a("maxBufferMs", "minBufferMs", maxBufferMs, minBufferMsAfter);
            E2.g_2.r(!false);
            E2.g_2.r(!false);
            F0.e_2 dynamicAllocator = new F0.e_2();
            l0.h_2 loadControl = new l0.h_2(
                    dynamicAllocator,
                    minBufferMsAfter,
                    minBufferMs,
                    maxBufferMs, maxBufferMs, 250, 250, 500, 500,
                    -1, true, true, audioBufferOverrides
            );

            // Track selector with two parameter flags switched on
            E0.s_2 trackSelector = new E0.s_2(context);
            E0.k_2 defaultParams = trackSelector.f();
            defaultParams.getClass();
            E0.j_2 trackSelectorParamsBuilder = new E0.j_2(defaultParams);
            trackSelectorParamsBuilder.y = true;
            trackSelectorParamsBuilder.B = true;
            trackSelector.j(
                    new E0.k_2(trackSelectorParamsBuilder)
            );

            // Build the ExoPlayer instance
            l0.l_2 exoPlayerBuilder = new l0.l_2(context);
            exoPlayerBuilder.c(httpFactory);
            exoPlayerBuilder.b(loadControl);
            exoPlayerBuilder.d(trackSelector);
            d0.d_2 extractorsFactory = new d0.d_2(3);
            E2.g_2.r(!exoPlayerBuilder.A);
            exoPlayerBuilder.j = extractorsFactory;
            exoPlayerBuilder.k = true;
            E_2 player = exoPlayerBuilder.a();
            this.player = player;

            // Attach player to view
            this.playerView.setPlayer(player);

            // Listen for loading/state changes to manage the spinner
            PlayerEventListener2 playerListener = new PlayerEventListener2(this);
            player.F.a(playerListener);

            // Configure playback and start as soon as it is ready
            player.k0(0);
            player.i0(true);

            // Locale.ROOT keeps lowercasing independent of the device locale, so the suffix checks
            // behave the same on every device.
            String urlLower = url.toLowerCase(Locale.ROOT);
            a5.d_2.d(urlLower, "toLowerCase(...)");

            // Pieces of a minimal MediaItem pointing at the URL
            J0.s_2 clippingBuilder = new J0.s_2();
            new U_2();
            List emptyList = Collections.EMPTY_LIST;
            ImmutableList emptyImmutableList = ImmutableList.of();
            d0.q_2 liveBuilder = new d0.q_2();
            d0.t_2 requestMetadata = d0.t_2.a;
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

            d0.s_2 localConfiguration = parsedUri != null
                    ? new d0.s_2(parsedUri, mimeType, null, emptyList, emptyImmutableList, -9223372036854775807L)
                    : null;

            // Hand the item to the player and prepare playback
            player.y(new d0.v_2("", new d0.p_2(clippingBuilder), localConfiguration, new d0.r_2(liveBuilder), y_2.B, requestMetadata));
            player.c0();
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
        E_2 player = this.player;
        if (player != null) {
            player.d0();
        }
        this.player = null;
    }
}
