/*
 * Picks a media source for each item: when g0.y_2.H on the item's uri and MIME type returns 2, the
 * HLS factory builds it, otherwise the general factory does. With tsFallback on, a non-HLS item
 * whose MIME type is exactly "video/mp2t" is wrapped in AlignedMediaSource; items without a local
 * config are never wrapped.
 */
package app.bridge;

import androidx.media3.exoplayer.hls.HlsMediaSource;

import java.util.Objects;

public final class HlsMediaSourceFactory implements B0.C_2 {
   public final B0.q_2 dataSourceFactory;
   public final HlsMediaSource.Factory hlsFactory;
   public final boolean tsFallback;

   public HlsMediaSourceFactory(B0.q_2 dataSourceFactory, HlsMediaSource.Factory hlsFactory, boolean tsFallback) {
      this.dataSourceFactory = dataSourceFactory;
      this.hlsFactory = hlsFactory;
      this.tsFallback = tsFallback;
   }

   @Override
   public final B0.a_2 b(d0.v_2 item) {
      d0.s_2 localConfig = item.b;
      if (localConfig != null && g0.y_2.H(localConfig.a, localConfig.b) == 2) {
         return this.hlsFactory.b(item);
      } else {
         B0.a_2 source = this.dataSourceFactory.b(item);
         boolean wrap = false;
         if (this.tsFallback) {
            String mimeType;
            if (localConfig != null) {
               mimeType = localConfig.b;
            } else {
               mimeType = null;
            }

            if (Objects.equals(mimeType, "video/mp2t")) {
               wrap = true;
            }
         }

         if (wrap) {
            source = new AlignedMediaSource(source);
         }

         return source;
      }
   }
}
