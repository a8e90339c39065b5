package app.nativeplayer;

import android.view.MotionEvent;
import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

/**
 * Shrinks the view while pressed. It returns false, so click listeners still get the event.
 */
public final class PressScaleTouchListener
        implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // Up or cancel restores scale in 120 ms, down shrinks to 0.88 in 90 ms, and
        // moves are ignored.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
            }
        } else {
            view.animate().scaleX(0.88f).scaleY(0.88f).setDuration(90).start();
        }
        return false;
    }
}
