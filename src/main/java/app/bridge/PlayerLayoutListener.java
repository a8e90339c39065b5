/*
 * Keeps a VideoPlatformView's loading indicator sized to its container: after each layout change
 * it derives a square size from the container's shorter side and applies it only when it differs.
 */
package app.bridge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.ranges.RangesKt;

public final class PlayerLayoutListener implements View.OnLayoutChangeListener {
   public final VideoPlatformView platformView;
   public final Context context;

   public PlayerLayoutListener(VideoPlatformView platformView, Context context) {
      this.platformView = platformView;
      this.context = context;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      VideoPlatformView owner = this.platformView;
      View container = owner.container;
      int minSide = Math.min(container.getWidth(), container.getHeight());
      // Width or height is zero before the first layout, and the 64dp size from construction then
      // stays. Example: a 400x300 px container gives 300 * 0.22 = 66 px, which coerceIn receives
      // together with 42dp and 96dp converted by dpToPx.
      if (minSide > 0) {
         // Size the loading indicator relative to the shorter side of the view
         int size = RangesKt.coerceIn((int)((float)minSide * 0.22F), VideoPlatformView.dpToPx(this.context, 42), VideoPlatformView.dpToPx(this.context, 96));
         View indicator = owner.loadingIndicator;
         ViewGroup.LayoutParams params = indicator.getLayoutParams();
         // Setting params requests another layout; comparing first stops that from re-entering
         // this listener repeatedly.
         if (params.width != size || params.height != size) {
            indicator.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
         }

      }
   }
}
