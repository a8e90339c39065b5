/*
 * Wraps every period that D creates in an AlignedMediaPeriod, and r unwraps it so that D only gets
 * back its own periods; r accepts only periods that b created.
 */
package app.bridge;

import B0.t0_2;

public final class AlignedMediaSource extends t0_2 {
   public AlignedMediaSource(B0.a_2 source) {
      super(source);
   }

   @Override
   public final B0.B_2 b(B0.D_2 id, F0.e_2 allocator, long startPositionUs) {
      B0.B_2 period = D.b(id, allocator, startPositionUs);
      return new AlignedMediaPeriod(period);
   }

   @Override
   public final void r(B0.B_2 period) {
      AlignedMediaPeriod alignedPeriod = (AlignedMediaPeriod)period;
      D.r(alignedPeriod.source);
   }
}
