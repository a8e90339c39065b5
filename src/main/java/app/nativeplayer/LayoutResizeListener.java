/*
 * Resizes the buffering spinner of a PlayerPlatformView whenever its container is laid out again,
 * so the spinner stays centered at 22% of the container's shorter side, clamped between 42 and 96
 * dp.
 */
package app.nativeplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.ranges.RangesKt;

public final class LayoutResizeListener implements View.OnLayoutChangeListener {

    public final PlayerPlatformView owner;
    public final Context context;

    public LayoutResizeListener(PlayerPlatformView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View container = this.owner.container;
        int width = container.getWidth();
        int height = container.getHeight();
        int min = Math.min(width, height);

        // Before the first layout, or while the container is collapsed, the shorter side is 0 and
        // the spinner keeps its current size.
        if (min > 0) {
            int minSize = PlayerPlatformView.dpToPx(this.context, 42);
            int maxSize = PlayerPlatformView.dpToPx(this.context, 96);
            // For a 1080x600 px container at density 2.0, the short side is 600, and 600 * 0.22
            // truncates to 132, which lies within the 84..192 px bounds, so the diameter is 132.
            int diameter = RangesKt.coerceIn((int) (min * 0.22f), minSize, maxSize);

            ArcSpinnerView bufferingIndicator = this.owner.bufferingIndicator;
            ViewGroup.LayoutParams params = bufferingIndicator.getLayoutParams();
            // setLayoutParams requests a new layout, so an unchanged size returns early to avoid a
            // needless relayout pass.
            if (params.width == diameter && params.height == diameter) {
                return;
            }

            bufferingIndicator.setLayoutParams(new FrameLayout.LayoutParams(diameter, diameter, Gravity.CENTER));
        }
    }
}
