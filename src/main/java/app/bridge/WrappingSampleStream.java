/*
 * Sample stream for one track of an AlignedMediaPeriod that holds back samples while the parent's
 * awaitingAlignment is set and otherwise passes every call through to the delegate.
 */
package app.bridge;

import androidx.media3.common.C;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.source.SampleStream;

import java.io.IOException;

public final class WrappingSampleStream implements SampleStream {
   public final AlignedMediaPeriod parent;
   public final SampleStream delegate;
   public final int trackType;
   public boolean formatPending;
   public final FormatHolder formatHolder;
   public final DecoderInputBuffer decoderBuffer;

   public WrappingSampleStream(AlignedMediaPeriod parent, SampleStream delegate, int trackType) {
      this.parent = parent;
      this.delegate = delegate;
      this.trackType = trackType;
      this.formatHolder = new FormatHolder();
      this.decoderBuffer = new DecoderInputBuffer(0, 0);
   }

   /**
    * Forwarded unchanged, even while waiting for alignment.
    */
   @Override
   public final void maybeThrowError() throws IOException {
      this.delegate.maybeThrowError();
   }

   @Override
   public final int readData(FormatHolder holder, DecoderInputBuffer buffer, int flags) {
      int result;
      // A pending format read comes before the alignment wait, so the format can arrive while
      // samples are still held back.
      if (this.formatPending) {
         // Read with FLAG_REQUIRE_FORMAT until the delegate reports a format
         result = this.delegate.readData(holder, buffer, flags | SampleStream.FLAG_REQUIRE_FORMAT);
         if (result == C.RESULT_FORMAT_READ) {
            this.formatPending = false;
         }

         return result;
      } else if (this.parent.awaitingAlignment) {
         return C.RESULT_NOTHING_READ;
      } else {
         return this.delegate.readData(holder, buffer, flags);
      }
   }

   @Override
   public final int skipData(long positionUs) {
      return this.parent.awaitingAlignment ? 0 : this.delegate.skipData(positionUs);
   }

   @Override
   public final boolean isReady() {
      boolean ready;
      if (!this.parent.awaitingAlignment && this.delegate.isReady()) {
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }
}
