/*
 * Sample stream for one track of an AlignedMediaPeriod that holds back samples while the parent's
 * awaitingAlignment is set and otherwise passes every call through to the delegate.
 */
package app.bridge;

import B0.j0_2;

public final class WrappingSampleStream implements j0_2 {
   public final AlignedMediaPeriod parent;
   public final j0_2 delegate;
   public final int trackIndex;
   public boolean formatPending;
   public final l0.H_2 formatHolder;
   public final k0.d_2 decoderBuffer;

   public WrappingSampleStream(AlignedMediaPeriod parent, j0_2 delegate, int trackIndex) {
      this.parent = parent;
      this.delegate = delegate;
      this.trackIndex = trackIndex;
      this.formatHolder = new l0.H_2();
      this.decoderBuffer = new k0.d_2(0, 0);
   }

   /**
    * Forwarded unchanged, even while waiting for alignment.
    */
   @Override
   public final void b() {
      this.delegate.b();
   }

   @Override
   public final int c(l0.H_2 holder, k0.d_2 buffer, int flags) {
      int result;
      // A pending format read comes before the alignment wait, so the format can arrive while
      // samples are still held back.
      if (this.formatPending) {
         // Read with flag 2 until the delegate reports a format (-5)
         result = this.delegate.c(holder, buffer, flags | 2);
         if (result == -5) {
            this.formatPending = false;
         }

         return result;
      } else if (this.parent.awaitingAlignment) {
         return -3;
      } else {
         return this.delegate.c(holder, buffer, flags);
      }
   }

   @Override
   public final int n(long positionUs) {
      return this.parent.awaitingAlignment ? 0 : this.delegate.n(positionUs);
   }

   @Override
   public final boolean h() {
      boolean ready;
      if (!this.parent.awaitingAlignment && this.delegate.h()) {
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }
}
