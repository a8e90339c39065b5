/*
 * Shrinks a touched view to 0.88 scale over 90 ms when a press starts and restores it to 1.0 over
 * 120 ms on release or cancel.
 */
package app.bridge;

import android.view.MotionEvent;
import android.view.View;

/** Scales a view down while pressed and back up on release or cancel. */
public final class TouchScaleListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every path returns false, so the touch is not consumed and click listeners still fire.
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(0.88f).scaleY(0.88f).setDuration(90L).start();
            return false;
        }
        if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
        return false;
    }
}
