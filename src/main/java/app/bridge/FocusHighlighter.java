/*
 * Reacts to focus changes in one of two ways chosen at construction. Action 0 tints a TextView
 * while it has focus. Any other action forwards focus to the activity's playNowButton whenever
 * the watched view gains focus.
 */
package app.bridge;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.spacetv.NativePlayerActivity;

/** Focus listener: highlights a focused text view, or passes focus on to the Play Now button. */
public final class FocusHighlighter implements View.OnFocusChangeListener {
    public final int action;
    /**
     * Typed as KeyEvent.Callback because it holds either a TextView or a NativePlayerActivity, and
     * both implement that interface; if the action does not match the stored type, the cast in
     * onFocusChange throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public FocusHighlighter(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.action) {
            case 0:
                // Focus sets a fixed ARGB colour, and losing focus sets 0, which is fully
                // transparent and removes the tint.
                int color = hasFocus ? 1157627903 : 0;
                ((TextView) target).setBackgroundColor(color);
                return;
            default:
                // Losing focus does nothing; on gaining focus, focus is handed on to
                // playNowButton if one is set.
                if (hasFocus) {
                    View focusTarget = ((NativePlayerActivity) target).playNowButton;
                    if (focusTarget != null) {
                        focusTarget.requestFocus();
                    }
                }
                return;
        }
    }
}
