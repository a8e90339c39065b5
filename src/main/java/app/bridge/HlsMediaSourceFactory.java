/*
 * Picks a media source for each item: when Util.inferContentTypeForUriAndMimeType on the item's
 * uri and MIME type returns 2 (HLS), the HLS factory builds it, otherwise the general factory
 * does. With tsFallback on, a non-HLS item whose MIME type is exactly "video/mp2t" is wrapped in
 * AlignedMediaSource; items without a local config are never wrapped. The DRM provider and the
 * load error policy go to both factories.
 */
package app.bridge;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import java.util.Objects;

public final class HlsMediaSourceFactory implements MediaSource.Factory {
   public final MediaSource.Factory defaultFactory;
   public final HlsMediaSource.Factory hlsFactory;
   public final boolean tsFallback;

   public HlsMediaSourceFactory(MediaSource.Factory defaultFactory, HlsMediaSource.Factory hlsFactory, boolean tsFallback) {
      this.defaultFactory = defaultFactory;
      this.hlsFactory = hlsFactory;
      this.tsFallback = tsFallback;
   }

   @Override
   public final MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
      this.defaultFactory.setDrmSessionManagerProvider(provider);
      this.hlsFactory.setDrmSessionManagerProvider(provider);
      return this;
   }

   @Override
   public final MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
      this.defaultFactory.setLoadErrorHandlingPolicy(policy);
      this.hlsFactory.setLoadErrorHandlingPolicy(policy);
      return this;
   }

   @Override
   public final int[] getSupportedTypes() {
      return this.defaultFactory.getSupportedTypes();
   }

   @Override
   public final MediaSource createMediaSource(MediaItem item) {
      MediaItem.LocalConfiguration localConfig = item.localConfiguration;
      if (localConfig != null && Util.inferContentTypeForUriAndMimeType(localConfig.uri, localConfig.mimeType) == C.CONTENT_TYPE_HLS) {
         return this.hlsFactory.createMediaSource(item);
      } else {
         MediaSource source = this.defaultFactory.createMediaSource(item);
         boolean wrap = false;
         if (this.tsFallback) {
            String mimeType;
            if (localConfig != null) {
               mimeType = localConfig.mimeType;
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
