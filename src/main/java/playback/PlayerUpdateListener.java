/*
 * Blinks the live badge dot: showControls attaches it to a ValueAnimator running from 1.0 to 0.25
 * and back, and each frame's value becomes the dot's alpha.
 */
package playback;

import android.animation.ValueAnimator;
import android.view.View;

import com.brivetor.spacetv.NativePlayerActivity;

/** Animator listener that copies the animated value into liveDot's alpha. */
public final class PlayerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final NativePlayerActivity activity;

    // id is the job number showControls passes (1); this listener has only that one job.
    public PlayerUpdateListener(NativePlayerActivity activity, int id) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // liveDot exists only in the live layout, and the blink runs only for live streams.
        View dot = this.activity.liveDot;
        if (dot != null) {
            dot.setAlpha((Float) animation.getAnimatedValue());
        }
    }
}
