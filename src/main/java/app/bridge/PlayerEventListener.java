package app.bridge;

public final class PlayerEventListener implements d0.F_2 {
   public final VideoPlatformView owner;

   public PlayerEventListener(VideoPlatformView owner) {
      this.owner = owner;
   }

   @Override
   public final void I(boolean flag) {
      if (flag) {
         this.owner.loadingIndicator.setVisibility(8);
      }

   }

   @Override
   public final void x(int state) {
      this.owner.loadingIndicator.setVisibility(state != 1 && state != 2 ? 8 : 0);
   }
}
