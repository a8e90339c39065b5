/*
 * Wraps every period that the wrapped source creates in an AlignedMediaPeriod, and releasePeriod
 * unwraps it so that the wrapped source only gets back its own periods; releasePeriod accepts only
 * periods that createPeriod created.
 */
package app.bridge;

import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.WrappingMediaSource;
import androidx.media3.exoplayer.upstream.Allocator;

public final class AlignedMediaSource extends WrappingMediaSource {
   public AlignedMediaSource(MediaSource source) {
      super(source);
   }

   @Override
   public final MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
      MediaPeriod period = mediaSource.createPeriod(id, allocator, startPositionUs);
      return new AlignedMediaPeriod(period);
   }

   @Override
   public final void releasePeriod(MediaPeriod period) {
      AlignedMediaPeriod alignedPeriod = (AlignedMediaPeriod)period;
      mediaSource.releasePeriod(alignedPeriod.mediaPeriod);
   }
}
