package app.nativeplayer;

import android.view.MotionEvent;
import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

import java.lang.ref.WeakReference;

/**
 * Shrinks the view while pressed. It returns false, so click listeners still get the event.
 */
public final class PressScaleTouchListener
        implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        WeakReference ref = NativePlayerActivity.activityRef;
        int startPaddingDiff = motionEvent.getActionMasked();
        // Up (1) or cancel (3) restores scale in 120 ms, down (0) shrinks to 0.88 in 90 ms, and
        // moves are ignored.
        if (startPaddingDiff != 0) {
            if (startPaddingDiff == 1 || startPaddingDiff == 3) {
                view.animate().scaleX(1f).scaleY(1f).setDuration(120).start();
            }
        } else {
            view.animate().scaleX(0.88f).scaleY(0.88f).setDuration(90).start();
        }
        return false;
    }
}
