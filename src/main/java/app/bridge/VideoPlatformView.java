/*
 * Hosts a video player inside a Flutter platform view: a black FrameLayout holds a full-size
 * player view without controls and a centred 64dp loading indicator that PlayerLayoutListener
 * resizes. The creation map supplies "url" and "isLowEnd"; a non-empty url builds an HTTP client,
 * a media source factory, buffer limits, a track selector and an l0.A_2 player, then sets one
 * media item from the url and starts it. PlayerEventListener toggles the indicator from player
 * events, and dispose detaches the view and calls b0 on the player.
 */
package app.bridge;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.google.common.collect.ImmutableList;

import d0.U_2;

import io.flutter.plugin.platform.PlatformView;

import y3.u0_2;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class VideoPlatformView implements PlatformView {
   /**
    * The container is what getView returns and what PlayerLayoutListener measures.
    */
   public final FrameLayout container;
   public final t1.B_2 playerView;
   public final LoadingSpinnerView loadingIndicator;
   /**
    * Stays null when the url is empty; dispose checks for that.
    */
   public l0.A_2 player;

   public VideoPlatformView(Context context, Map map) {
      FrameLayout layout = new FrameLayout(context);
      layout.setBackgroundColor(-16777216);
      this.container = layout;
      t1.B_2 view = new t1.B_2(context);
      view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      view.setUseController(false);
      view.setResizeMode(0);
      this.playerView = view;
      LoadingSpinnerView spinner = new LoadingSpinnerView(context);
      spinner.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(context, 64), dpToPx(context, 64), 17));
      spinner.setVisibility(0);
      this.loadingIndicator = spinner;
      layout.addView(view);
      layout.addView(spinner);
      layout.addOnLayoutChangeListener(new PlayerLayoutListener(this, context));

      Object urlValue;
      if (map != null) {
         urlValue = map.get("url");
      } else {
         urlValue = null;
      }

      String url;
      if (urlValue instanceof String) {
         url = (String)urlValue;
      } else {
         url = null;
      }

      // A missing, non-string or null url value ends up as "", which skips the whole player setup
      // below.
      if (url == null) {
         url = "";
      }

      Object lowEndValue;
      if (map != null) {
         lowEndValue = map.get("isLowEnd");
      } else {
         lowEndValue = null;
      }

      Boolean lowEndFlag;
      if (lowEndValue instanceof Boolean) {
         lowEndFlag = (Boolean)lowEndValue;
      } else {
         lowEndFlag = null;
      }

      // Only a real Boolean true counts; a missing key or the string "true" gives false.
      boolean isLowEnd;
      if (lowEndFlag != null) {
         isLowEnd = lowEndFlag;
      } else {
         isLowEnd = false;
      }

      if (url.length() > 0) {
         A5.p_2 clientBuilder = new A5.p_2();
         clientBuilder.r = B5.b_2.b(8L);
         clientBuilder.s = B5.b_2.b(12L);
         clientBuilder.t = B5.b_2.b(8L);
         clientBuilder.f = true;
         F5.b_2 interceptor = new F5.b_2(3);
         clientBuilder.c.add(interceptor);
         A5.q_2 client = new A5.q_2(clientBuilder);
         B0.C_2 mediaSourceFactory = u0_2.x(context, new j0.a_2(client), true, false);
         // Low-end devices buffer less: a minimum of 700 vs 1000 ms and a maximum of 2500 vs 3500
         // ms, while the two playback thresholds stay fixed at 250 and 500 ms.
         int minBufferMs;
         if (isLowEnd) {
            minBufferMs = 700;
         } else {
            minBufferMs = 1000;
         }

         int maxBufferMs;
         if (isLowEnd) {
            maxBufferMs = 2500;
         } else {
            maxBufferMs = 3500;
         }

         // These calls take the same numbers that the l0.j_2 constructor below receives; when a
         // buffer value changes, change it in both places.
         l0.j_2.a("bufferForPlaybackMs", "0", 250, 0);
         l0.j_2.a("bufferForPlaybackAfterRebufferMs", "0", 500, 0);
         l0.j_2.a("minBufferMs", "bufferForPlaybackMs", minBufferMs, 250);
         l0.j_2.a("minBufferMs", "bufferForPlaybackAfterRebufferMs", minBufferMs, 500);
         l0.j_2.a("maxBufferMs", "minBufferMs", maxBufferMs, minBufferMs);
         F0.e_2 allocator = new F0.e_2();
         l0.j_2 loadControl = new l0.j_2(allocator, minBufferMs, maxBufferMs, 250, 500, true);
         E0.r_2 trackSelector = new E0.r_2(context);
         E0.j_2 parameters = trackSelector.e();
         E0.i parametersBuilder = new E0.i(parameters);
         parametersBuilder.v = true;
         parametersBuilder.y = true;
         trackSelector.i(new E0.j_2(parametersBuilder));
         l0.l_2 playerBuilder = new l0.l_2(context, G4.v_2.a(context, "live"));
         playerBuilder.c(mediaSourceFactory);
         playerBuilder.b(loadControl);
         playerBuilder.d(trackSelector);
         d0.c_2 attributes = new d0.c_2(3);
         g0.a_2.i(!playerBuilder.w);
         playerBuilder.j = attributes;
         playerBuilder.k = true;
         l0.A_2 exoPlayer = playerBuilder.a();
         this.player = exoPlayer;
         view.setPlayer(exoPlayer);
         exoPlayer.F.a(new PlayerEventListener(this));
         exoPlayer.B(new G4.d_2());
         H4.h_2.a(exoPlayer);
         exoPlayer.l0();
         exoPlayer.i0(0);
         exoPlayer.g0(true);
         // Locale.ROOT keeps the extension test independent of the device language, so "LIVE.M3U8"
         // still matches.
         String lowerUrl = url.toLowerCase(Locale.ROOT);
         J0.s_2 clippingBuilder = new J0.s_2();
         new U_2();
         List streamKeys = Collections.emptyList();
         ImmutableList subtitles = ImmutableList.of();
         d0.q_2 liveBuilder = new d0.q_2();
         d0.t_2 requestMetadata = d0.t_2.a;
         Uri uri = Uri.parse(url);
         String mimeType = null;
         // Only these two endings set a MIME type; any other url, including one with a query
         // string after ".m3u8", passes null. "video/mp2t" is the value HlsMediaSourceFactory
         // tests before wrapping a source in AlignedMediaSource.
         if (lowerUrl.endsWith(".m3u8")) {
            mimeType = "application/x-mpegURL";
         } else if (lowerUrl.endsWith(".ts")) {
            mimeType = "video/mp2t";
         }

         d0.s_2 localConfig;
         if (uri != null) {
            localConfig = new d0.s_2(uri, mimeType, null, streamKeys, subtitles, -9223372036854775807L);
         } else {
            localConfig = null;
         }

         // The media id is "", and the local config carries the uri, the MIME type, no stream keys
         // and no subtitles.
         exoPlayer.y(new d0.v_2("", new d0.p_2(clippingBuilder), localConfig, new d0.r_2(liveBuilder), d0.y_2.B, requestMetadata));
         exoPlayer.a0();
      }
   }

   /**
    * Truncates rather than rounds: at density 2.75, 42dp is 115.5 and becomes 115 px.
    */
   public static int dpToPx(Context context, int dp) {
      return (int)((float)dp * context.getResources().getDisplayMetrics().density);
   }

   @Override
   public View getView() {
      return this.container;
   }

   @Override
   public void dispose() {
      // The view is detached before the player goes to b0, and the field is cleared so a second
      // dispose does nothing to the player.
      this.playerView.setPlayer(null);
      l0.A_2 current = this.player;
      if (current != null) {
         current.b0();
      }

      this.player = null;
   }
}
