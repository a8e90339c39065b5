package app.bridge;

import androidx.media3.common.Player;

public final class PlayerEventListener implements Player.Listener {
   public final VideoPlatformView owner;

   public PlayerEventListener(VideoPlatformView owner) {
      this.owner = owner;
   }

   @Override
   public final void onIsPlayingChanged(boolean flag) {
      if (flag) {
         this.owner.loadingIndicator.setVisibility(8);
      }

   }

   @Override
   public final void onPlaybackStateChanged(int state) {
      this.owner.loadingIndicator.setVisibility(state != 1 && state != 2 ? 8 : 0);
   }
}
