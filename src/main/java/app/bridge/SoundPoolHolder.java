/*
 * Owns at most one SoundPool, which SoundPoolLoadListener checks against.
 */
package app.bridge;

import android.content.Context;
import android.media.SoundPool;

public final class SoundPoolHolder {
   public final Context context;
   public SoundPool soundPool;

   public SoundPoolHolder(Context context) {
      this.context = context;
   }

   public final void release() {
      SoundPool pool = this.soundPool;
      // Clearing before release makes late load callbacks fail their pool check, and a second
      // release finds null.
      this.soundPool = null;
      if (pool != null) {
         pool.release();
      }

   }
}
