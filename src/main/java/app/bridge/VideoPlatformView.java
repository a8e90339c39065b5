/*
 * Hosts a video player inside a Flutter platform view: a black FrameLayout holds a full-size
 * player view without controls and a centred 64dp loading indicator that PlayerLayoutListener
 * resizes. The creation map supplies "url" and "isLowEnd"; a non-empty url builds an HTTP client,
 * a media source factory, buffer limits, a track selector and an ExoPlayer, then sets one
 * media item from the url and starts it. PlayerEventListener toggles the indicator from player
 * events, and dispose detaches the view and releases the player.
 */
package app.bridge;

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
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import helpers.ViewPropertyHelper;

import io.flutter.plugin.platform.PlatformView;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import playerhooks.PlayerHooks;

import playersetup.PlaybackAnalyticsLogger;
import playersetup.RenderersSetup;

public final class VideoPlatformView implements PlatformView {
   /**
    * The container is what getView returns and what PlayerLayoutListener measures.
    */
   public final FrameLayout container;
   public final PlayerView playerView;
   public final LoadingSpinnerView loadingIndicator;
   /**
    * Stays null when the url is empty; dispose checks for that.
    */
   public ExoPlayer player;

   public VideoPlatformView(Context context, Map map) {
      FrameLayout container = new FrameLayout(context);
      container.setBackgroundColor(Color.BLACK);
      this.container = container;
      PlayerView view = new PlayerView(context);
      view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      view.setUseController(false);
      view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
      this.playerView = view;
      LoadingSpinnerView spinner = new LoadingSpinnerView(context);
      spinner.setLayoutParams(new FrameLayout.LayoutParams(dpToPx(context, 64), dpToPx(context, 64), Gravity.CENTER));
      spinner.setVisibility(View.VISIBLE);
      this.loadingIndicator = spinner;
      container.addView(view);
      container.addView(spinner);
      container.addOnLayoutChangeListener(new PlayerLayoutListener(this, context));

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
         OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
         clientBuilder.connectTimeout(8L, TimeUnit.SECONDS);
         clientBuilder.readTimeout(12L, TimeUnit.SECONDS);
         clientBuilder.writeTimeout(8L, TimeUnit.SECONDS);
         clientBuilder.retryOnConnectionFailure(true);
         // The added interceptor passes every request on unchanged.
         Interceptor interceptor = chain -> chain.proceed(chain.request());
         clientBuilder.addInterceptor(interceptor);
         OkHttpClient client = new OkHttpClient(clientBuilder);
         MediaSource.Factory mediaSourceFactory = ViewPropertyHelper.createSourceFactory(context, new OkHttpDataSource.Factory(client), true, false);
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

         // setBufferDurationsMs checks these numbers against each other (each at least 0, min
         // at least both playback thresholds, max at least min) before the load control is built.
         DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
         DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(minBufferMs, maxBufferMs, 250, 500).setPrioritizeTimeOverSizeThresholds(true).build();
         DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
         DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
         DefaultTrackSelector.Parameters.Builder parametersBuilder = parameters.buildUpon();
         parametersBuilder.setAllowVideoMixedMimeTypeAdaptiveness(true);
         parametersBuilder.setAllowAudioMixedMimeTypeAdaptiveness(true);
         trackSelector.setParameters(parametersBuilder.build());
         ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(context, RenderersSetup.create(context, "live"));
         playerBuilder.setMediaSourceFactory(mediaSourceFactory);
         playerBuilder.setLoadControl(loadControl);
         playerBuilder.setTrackSelector(trackSelector);
         AudioAttributes attributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
         playerBuilder.setAudioAttributes(attributes, true);
         ExoPlayer exoPlayer = playerBuilder.build();
         this.player = exoPlayer;
         view.setPlayer(exoPlayer);
         exoPlayer.addListener(new PlayerEventListener(this));
         exoPlayer.addAnalyticsListener(new PlaybackAnalyticsLogger());
         PlayerHooks.install(exoPlayer);
         exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
         exoPlayer.setPlayWhenReady(true);
         // Locale.ROOT keeps the extension test independent of the device language, so "LIVE.M3U8"
         // still matches.
         String lowerUrl = url.toLowerCase(Locale.ROOT);
         MediaItem.Builder itemBuilder = new MediaItem.Builder();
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

         if (uri != null) {
            itemBuilder.setUri(uri).setMimeType(mimeType);
         }

         // The media id is "", and the local config carries the uri, the MIME type, no stream keys
         // and no subtitles.
         exoPlayer.setMediaItem(itemBuilder.setMediaId("").build());
         exoPlayer.prepare();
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
      // The view is detached before the player is released, and the field is cleared so a second
      // dispose does nothing to the player.
      this.playerView.setPlayer(null);
      ExoPlayer current = this.player;
      if (current != null) {
         current.release();
      }

      this.player = null;
   }
}
