package app.bridge;

import android.view.View;

import androidx.media3.common.Player;

public final class PlayerEventListener implements Player.Listener {
   public final VideoPlatformView owner;

   public PlayerEventListener(VideoPlatformView owner) {
      this.owner = owner;
   }

   @Override
   public final void onIsPlayingChanged(boolean isPlaying) {
      if (isPlaying) {
         this.owner.loadingIndicator.setVisibility(View.GONE);
      }

   }

   @Override
   public final void onPlaybackStateChanged(int state) {
      this.owner.loadingIndicator.setVisibility(state != Player.STATE_IDLE && state != Player.STATE_BUFFERING ? View.GONE : View.VISIBLE);
   }
}
