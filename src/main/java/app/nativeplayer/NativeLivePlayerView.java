package app.nativeplayer;

import B0.b0_2;

import B1.k_2;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.common.collect.ImmutableList;

import d0.P;
import d0.U_2;
import d0.y_2;

import io.flutter.plugin.platform.PlatformView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import l0.E_2;
import l0.h0_2;

import t1.C_2;

import x4.o_2;

/**
 * Flutter platform view that puts a player view in a black frame. Each instance talks over its own
 * method channel, named with the view id, so two views never share one.
 */
public final class NativeLivePlayerView implements PlatformView {

    public final Handler mainHandler;
    public final o_2 channel;
    public final FrameLayout container;
    public final C_2 playerView;
    public E_2 player;
    public String url;
    public boolean isLoading;
    public volatile boolean isSwitching;
    public boolean disposed;
    public final k_2 pollTask;

    /** Thread-safe: posts to main looper if called from background thread. */
    public static void sendEvent(NativeLivePlayerView view, String event, Object data) {
        // Events are dropped once disposed. The flag is checked before posting, not again when the
        // posted task runs.
        if (view.disposed) return;
        // Channel calls go out on the main thread, so calls from other threads are posted through
        // mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.channel.a(event, data, null);
        } else {
            view.mainHandler.post(() ->
                view.channel.a(event, data, null));
        }
    }
    public NativeLivePlayerView(Context context, d1.c_2 messenger, int id, Map<?, ?> creationParams) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.channel = new o_2(messenger, "com.brivetor.spacetv/native_live_" + id);

        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);

        playerView = new C_2(context);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        playerView.setUseController(false);
        pollTask = new k_2(15, this);
        container.addView(playerView);

        // Set fit mode
        Object fit = creationParams != null ? creationParams.get("fit") : null;
        String fitStr = fit instanceof String ? (String) fit : null;
        int resizeMode;
        if ("cover".equals(fitStr)) {
            resizeMode = 4; // RESIZE_MODE_ZOOM
        } else if ("fill".equals(fitStr)) {
            resizeMode = 3; // RESIZE_MODE_FILL
        } else {
            resizeMode = 0; // RESIZE_MODE_FIT
        }
        playerView.setResizeMode(resizeMode);

        // ─── ExoPlayer init ──────────────
        Object isLowEndRaw = creationParams != null ? creationParams.get("isLowEnd") : null;
        Boolean isLowEndBool = isLowEndRaw instanceof Boolean ? (Boolean) isLowEndRaw : null;
        boolean isLowEnd = isLowEndBool != null ? isLowEndBool : false;

        // HTTP client (durations in seconds)
        C5.n_2 okHttpClient = new C5.n_2();
        okHttpClient.r = D5.b_2.b(8L);
        okHttpClient.s = D5.b_2.b(12L);
        okHttpClient.t = D5.b_2.b(8L);
        okHttpClient.f = true;
        okHttpClient.c.add(new H5.b_2(1));
        C5.o_2 okHttpClientBuilt = new C5.o_2(okHttpClient);

        B0.r_2 mediaSourceFactory = new B0.r_2(context);
        j0.a_2 dataSourceFactory = new j0.a_2(okHttpClientBuilt);
        mediaSourceFactory.b = dataSourceFactory;
        B0.q_2 delegate = mediaSourceFactory.a;
        // Hand the new data source factory to the delegate and clear its two maps
        if (dataSourceFactory != (i0.e_2) delegate.x) {
            delegate.x = dataSourceFactory;
            ((HashMap) delegate.v).clear();
            ((HashMap) delegate.w).clear();
        }

        HashMap rendererTypeMap = new HashMap<>();
        rendererTypeMap.put(m0.m_2.c.a, 144179200);

        // Low-end devices keep half the buffer: 15000/30000 ms instead of 30000/60000 ms.
        int bufferMin = isLowEnd ? 15000 : 30000;
        int bufferMax = isLowEnd ? 30000 : 60000;

        E2.g_2.r(true);
        // These checks use the same numbers as the constructor below, so keep them in step. The
        // min buffer must not fall below 250 or 1000, and the max must not fall below the min
        // (e.g. 30000 against 15000).
        l0.h_2.a("bufferForPlaybackMs", "0", 250, 0);
        l0.h_2.a("bufferForPlaybackAfterRebufferMs", "0", 1000, 0);
        l0.h_2.a("minBufferMs", "bufferForPlaybackMs", bufferMin, 250);
        l0.h_2.a("minBufferMs", "bufferForPlaybackAfterRebufferMs", bufferMin, 1000);
        l0.h_2.a("maxBufferMs", "minBufferMs", bufferMax, bufferMin);
        E2.g_2.r(true);
        E2.g_2.r(true);
        F0.e_2 allocator = new F0.e_2();
        // Each buffer value is passed twice, then 250 ms and 1000 ms, matching the checks above.
        l0.h_2 loadControl = new l0.h_2(allocator, bufferMin, bufferMin, bufferMax, bufferMax,
                250, 250, 1000, 1000, -1, true, true, rendererTypeMap);
        E0.s_2 trackSelector = new E0.s_2(context);
        E0.k_2 defParams = trackSelector.f();
        E0.j_2 paramsBuilder = new E0.j_2(defParams);
        // Language list in order of preference: "ar" first, then "und".
        paramsBuilder.l = P.d(new String[]{"ar", "und"});
        E0.k_2 newParams = new E0.k_2(paramsBuilder);
        trackSelector.j(newParams);

        l0.l_2 playerBuilder = new l0.l_2(context);
        playerBuilder.c(mediaSourceFactory);
        playerBuilder.b(loadControl);
        playerBuilder.d(trackSelector);
        d0.d_2 audioAttributes = new d0.d_2(3);
        E2.g_2.r(!playerBuilder.A);
        playerBuilder.j = audioAttributes;
        playerBuilder.k = true;
        E_2 player1 = playerBuilder.a();
        player1.k0(0);

        VideoFrameCallback frameCallback = new VideoFrameCallback(this);
        player1.v0();
        h0_2 mediaSource = player1.E(player1.Q);
        mediaSource.d(7);
        mediaSource.c(frameCallback);
        mediaSource.b();

        // ─── Player event listener ──
        PlayerEventListener eventListener = new PlayerEventListener(0, this);
        // The listener is registered before the player is stored or shown, so early state changes
        // are not missed.
        player1.F.a(eventListener);

        this.player = player1;
        playerView.setPlayer(player1);

        // ─── MethodChannel ─────────────────────────────────────
        channel.b(new b0_2(13, this));

        // ─── Auto-load URL if provided ────────────────────────────
        Object urlRaw = creationParams != null ? creationParams.get("url") : null;
        String autoUrl = urlRaw instanceof String ? (String) urlRaw : null;
        // Only a non-empty String auto-loads; otherwise the player stays idle until loadUrl is
        // called.
        if (autoUrl != null && !autoUrl.isEmpty()) {
            loadUrl(autoUrl);
        }

        // ─── Poll timer — first run after 500ms ──
        mainHandler.postDelayed(pollTask, 500);
    }

    /**
     * Does nothing after dispose, because player is then null. Both loading flags are reset for
     * the new URL.
     */
    public final void loadUrl(String urlStr) {
        E_2 p = player;
        if (p == null) return;

        url = urlStr;
        isLoading = false;
        isSwitching = false;

        // The match is case-insensitive on the end of the whole string: "LIVE.M3U8" is HLS, but
        // "a.m3u8?x=1" gets a null MIME type.
        boolean isHls = urlStr.toLowerCase(Locale.ROOT).endsWith(".m3u8");
        boolean isTs = urlStr.toLowerCase(Locale.ROOT).endsWith(".ts");
        String mimeType = isHls ? "application/x-mpegURL" : isTs ? "video/mp2t" : null;

        J0.s_2 clippingBuilder = new J0.s_2();
        new U_2();
        List emptyList = Collections.EMPTY_LIST;
        ImmutableList emptyImmutableList = ImmutableList.of();
        d0.q_2 liveConfigBuilder = new d0.q_2();
        d0.t_2 requestMetadata = d0.t_2.a;
        Uri uri = Uri.parse(urlStr);
        d0.s_2 localConfig = uri != null
                ? new d0.s_2(uri, mimeType, null, emptyList, emptyImmutableList, -9223372036854775807L)
                : null;
        p.y(new d0.v_2("", new d0.p_2(clippingBuilder), localConfig,
                new d0.r_2(liveConfigBuilder), y_2.B, requestMetadata));
        p.i0(true);
        p.c0();
    }

    @Override
    public void dispose() {
        // The flag is set first so sendEvent stops at once. The poll is removed and the view
        // detached before the player is released, and nothing touches a released player.
        disposed = true;
        mainHandler.removeCallbacks(pollTask);
        channel.b(null);
        playerView.setPlayer(null);
        E_2 p = player;
        if (p != null) p.d0();
        player = null;
    }

    @Override
    public View getView() {
        return container;
    }

}
