/*
 * Serves as an animation listener in one of two modes fixed by the constructor: mode 0 follows the
 * fade of an o_2 scroller, mode 1 looks after a View while it animates. In mode 0 a cancel sets
 * layerChanged, so the end callback that follows only clears the flag and leaves the scroller's
 * state alone. A normal end picks state 0 (with f(0)) or state 2 (with an invalidate) from the
 * animator's final value. In mode 1 the start callback moves a view that has overlapping rendering
 * and no layer onto a hardware layer; the end callback calls c0 with 1.0 and drops the layer only
 * when this listener added it.
 */
package app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.WeakHashMap;

public final class AnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    /**
     * Holds a different fact in each mode: in mode 1 it records that onAnimationStart switched the
     * view to a hardware layer, and in mode 0 it records a cancel, which the next onAnimationEnd
     * consumes and resets.
     */
    public boolean layerChanged = false;
    public final Object target;

    public AnimatorListener(View target) {
        super();
        this.mode = 1;
        this.target = target;
    }

    public AnimatorListener(o_2 scroller) {
        super();
        this.mode = 0;
        this.target = scroller;
    }

    @Override 
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0: {
                o_2 scroller = (o_2) this.target;

                if (this.layerChanged) {
                    this.layerChanged = false;
                    return;
                } else {
                    ValueAnimator va = scroller.z;
                    float f = (float)va.getAnimatedValue();

                    if (f == 0.0F) {
                        scroller.A = 0;
                        scroller.f(0);
                    } else {
                        scroller.A = 2;
                        scroller.s.invalidate();
                    }

                    return;
                }
            }

            default: {
                View view = (View)this.target;
                I1.t_2.a.c0(view, 1.0F);

                if (this.layerChanged) {
                    view.setLayerType(0, null);
                }
            }
        }
    }

    public void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0: {
                super.onAnimationStart(animator);
                break;
            }

            default: {
                View view = (View)target;
                WeakHashMap t = F.W_2.a;

                if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
                    this.layerChanged = true;
                    view.setLayerType(2, null);
                }

                return;
            }
        }
    }

    public void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 0: {
                this.layerChanged = true;
                break;
            }

            default: {
                super.onAnimationCancel(animator);

                break;
            }
        }
    }
}
