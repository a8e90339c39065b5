/*
 * Plays a loaded sample once at volume 0.7 per channel, priority 1, no loop and normal rate, then
 * posts a DispatchRunnable holding the holder and the pool to the main looper 2.2 s later.
 */
package app.bridge;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import dispatch.DispatchRunnable;

public final class SoundPoolLoadListener implements SoundPool.OnLoadCompleteListener {
   public final SoundPoolHolder owner;
   public final long startTime;

   public SoundPoolLoadListener(SoundPoolHolder owner, long startTime) {
      this.owner = owner;
      this.startTime = startTime;
   }

   @Override
   public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
      SoundPoolHolder holder = this.owner;
      // Play only if this pool is still current and loading finished in time
      if (holder.soundPool == pool && status == 0 && SystemClock.uptimeMillis() - this.startTime < 700L) {
         pool.play(sampleId, 0.7F, 0.7F, 1, 0, 1.0F);
         new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(holder, 15, pool), 2200L);
      }

   }
}
