/*
 * Listens to an animator in one of two modes fixed by the constructor: mode 0 moves a
 * FadeAnimation's state when its fade ends, and mode 1 restores a faded view and removes a
 * hardware layer that it added. layerChanged is shared by the callbacks: in mode 0 a cancel marks
 * it so the next end is ignored once, and in mode 1 start records that it enabled a layer so end
 * can turn it off.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.WeakHashMap;

import app.transition.TransitionUtils;
import app.view.ViewHelper;
import app.viewprops.ViewPropertyHelper;

public final class FadeListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;
    // Mode 0: set when the animation was cancelled. Mode 1: set when a hardware layer was enabled.
    public boolean layerChanged = false;

    public FadeListener(View view) {
        super();
        this.mode = 1;
        this.target = view;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 0:
                this.layerChanged = true;
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                // Android animators call onAnimationEnd after a cancel, so the flag swallows that
                // one end and resets for the next run.
                if (this.layerChanged) {
                    this.layerChanged = false;
                    return;
                }
                FadeAnimation fadeAnimation = (FadeAnimation) this.target;
                // Ending at exactly 0 means fully faded out, so the state goes to 0 and onFinished
                // runs; any other value leaves state 2 and redraws the view.
                if (((Float) fadeAnimation.animator.getAnimatedValue()).floatValue() == 0.0f) {
                    fadeAnimation.state = 0;
                    fadeAnimation.onFinished(0);
                    return;
                }
                fadeAnimation.state = 2;
                fadeAnimation.view.invalidate();
                return;
            default:
                ViewPropertyHelper helper = TransitionUtils.impl;
                View view = (View) this.target;
                // Transition alpha is always restored to 1, and the layer type is reset to none
                // (0) only if start had switched it.
                helper.setTransitionAlpha(view, 1.0f);
                if (this.layerChanged) {
                    view.setLayerType(0, null);
                    return;
                }
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 1:
                WeakHashMap weakHashMap = ViewHelper.weakViewMap;
                View view = (View) this.target;
                // A hardware layer (type 2) is added only when the view renders overlapping
                // content and has no layer yet, so an existing layer is never replaced.
                if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
                    this.layerChanged = true;
                    view.setLayerType(2, null);
                    return;
                }
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

    public FadeListener(FadeAnimation fadeAnimation) {
        super();
        this.mode = 0;
        this.target = fadeAnimation;
    }
}
