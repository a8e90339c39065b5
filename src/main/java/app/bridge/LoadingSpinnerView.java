/*
 * Draws an indeterminate loading spinner: a dim full circle with a 270-degree arc in the accent
 * colour that rotates continuously. A repeating animator writes its 0-to-1 value into the progress
 * field and invalidates the view; onDraw turns that value into the arc's start angle. The animator
 * runs only while the view is attached and visible, and is cancelled on detach or when the view is
 * hidden.
 */
package app.bridge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brivetor.spacetv.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class LoadingSpinnerView extends View {
    public final int foregroundColor;
    public final int trackColor = Color.rgb(38, 42, 51);
    public final ValueAnimator spinAnimator;
    public final Paint paint;
    public final RectF arcBounds;

    public float progress;

    public LoadingSpinnerView(Context context) {
        super(context, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.foregroundColor = context.getColor(R.color.spacetv_green);

        // One full turn every 950 ms with a linear interpolator and infinite repeats, so the
        // rotation speed stays constant with no visible pause at the wrap point.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(950L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(valueAnimator -> {
            LoadingSpinnerView spinner = this;
            Intrinsics.checkNotNullParameter(valueAnimator, "animation");
            Object animatedValue = valueAnimator.getAnimatedValue();
            Intrinsics.checkNotNull(animatedValue, "null cannot be cast to non-null type kotlin.Float");
            // The value is stored, not drawn here; invalidate triggers onDraw, which reads it.
            spinner.progress = ((Float) animatedValue).floatValue();
            invalidate();
        });
        this.spinAnimator = animator;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcBounds = new RectF();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        Intrinsics.checkNotNullParameter(changedView, "changedView");
        super.onVisibilityChanged(changedView, visibility);
        ValueAnimator animator = this.spinAnimator;
        // Starts only if the animator is not already running, so repeated visible notifications
        // never restart the turn. Any non-visible state cancels it.
        if (visibility == View.VISIBLE) {
            if (!animator.isStarted()) {
                animator.start();
                return;
            }
            return;
        }
        animator.cancel();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelled before the superclass call, so no update listener invalidates a detached view.
        this.spinAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ValueAnimator animator = this.spinAnimator;
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float minSize = (float) Math.min(getWidth(), getHeight());
        // A zero-sized view draws nothing, which avoids a negative radius.
        if (minSize <= 0.0f) return;
        // The raw stroke is 3% of the short side, passed with bounds of 1.5 and 3 density-scaled
        // pixels; a 200 by 100 view gives a raw value of 3 px.
        float strokeWidth = RangesKt.coerceIn(
            minSize * 0.03f,
            getResources().getDisplayMetrics().density * 1.5f,
            getResources().getDisplayMetrics().density * 3.0f
        );
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        // Subtracting half the stroke keeps the stroked circle inside the view: a 100 px short
        // side with a 4 px stroke gives radius 48, and the outer edge of the stroke reaches
        // exactly 50 px from the centre.
        float radius = (minSize / 2.0f) - (strokeWidth / 2.0f);
        RectF bounds = this.arcBounds;
        float left = cx - radius;
        float top = cy - radius;
        bounds.set(left, top, left + radius + radius, radius + top + radius);
        Paint paint = this.paint;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        int alpha = RangesKt.coerceIn((int) 200, 0, 255);
        int color = this.trackColor;
        paint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(this.foregroundColor);
        // The start angle is -90 degrees (12 o'clock) plus progress times 360, so at progress 0.25
        // the arc starts at 0 degrees and sweeps 270 degrees clockwise.
        canvas.drawArc(bounds, -90.0f + (this.progress * 360.0f), 270.0f, false, paint);
    }
}
