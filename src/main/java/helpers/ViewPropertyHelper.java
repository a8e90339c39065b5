/*
 * Builds the media source factory the players use: HLS items go to an HLS factory and every other
 * item to the default factory, both reading through the given data source factory. With
 * tsFallback on, MPEG-TS items ("video/mp2t") are wrapped in AlignedMediaSource by
 * HlsMediaSourceFactory. The fourth flag is passed by the callers (true only for PlaybackView)
 * and changes nothing here.
 */
package helpers;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

import app.bridge.HlsMediaSourceFactory;

public final class ViewPropertyHelper {
   private ViewPropertyHelper() {
   }

   public static MediaSource.Factory createSourceFactory(Context context, DataSource.Factory dataSourceFactory, boolean tsFallback, boolean flag) {
      DefaultMediaSourceFactory defaultFactory = new DefaultMediaSourceFactory(context).setDataSourceFactory(dataSourceFactory);
      HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(dataSourceFactory);
      return new HlsMediaSourceFactory(defaultFactory, hlsFactory, tsFallback);
   }
}
