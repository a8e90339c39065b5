/*
 * Called on every new player after its analytics logger is added and before its first setup
 * calls; it leaves the player as it is.
 */
package playerhooks;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerHooks {
   private PlayerHooks() {
   }

   public static void install(ExoPlayer player) {
   }
}
