/*
 * Draws a circular loading indicator: a faint full ring with a 270° red arc that turns with a
 * phase value. An infinitely repeating 0-to-1 animator drives the phase, and its update listener
 * stores the value in progress and invalidates the view. Each onDraw then recomputes the geometry
 * from the current size and draws the ring and arc. Attach and visibility callbacks start the
 * animator only if it has not started yet; detaching or any non-VISIBLE state cancels it.
 */
package app.nativeplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import kotlin.ranges.RangesKt;

/** 270° accent arc spinner.
 * - track: rgb(38,42,51) at alpha 200, full 360° stroke
 * - accent arc: 270° starting at -90° (top), solid red
 * - stroke ~3% of `size`, clamped to [1.5dp, 3dp]
 *
 * Animation is a 950ms linear loop = one full revolution per cycle.
 *
 * Lifecycle:
 * - `onAttachedToWindow` → start ValueAnimator (idempotent)
 * - `onDetachedFromWindow` → cancel
 * - visibility change → start when `VISIBLE`, cancel otherwise
 */
public final class ArcSpinnerView extends View {

    public final int accentColor = Color.rgb(0xE5, 0x00, 0x00); // #E50000
    public final int trackColor = Color.rgb(38, 42, 51); // #262A33
    /**
     * Runs from 0 to 1, so each animated value is directly the fraction of a revolution; duration,
     * repeat and interpolator are set in the constructor.
     */
    public final ValueAnimator spinAnimator = ValueAnimator.ofFloat(0f, 1f);
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public float progress = 0f; // 0..1 phase across the revolution

    public ArcSpinnerView(@NonNull Context context) {
        super(context, null);
        spinAnimator.setDuration(950);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(animation -> {
            // The cast holds because the animator was created with ofFloat.
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!spinAnimator.isStarted()) spinAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling stops further update callbacks, so a detached view is no longer invalidated
        // every frame.
        spinAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both cancel, and becoming VISIBLE again starts the animator anew.
        if (visibility == View.VISIBLE) {
            if (!spinAnimator.isStarted()) spinAnimator.start();
        } else {
            spinAnimator.cancel();
        }
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // A view with no size yet (not laid out) draws nothing, which also avoids a negative
        // radius.
        if (size <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        // Worked example at density 2: a 200 px view gives 6 px, inside [3, 6] so it stays 6; a 40
        // px view gives 1.2 px, raised to the 3 px minimum.
        float stroke = Math.max(1.5f * density, Math.min(3f * density, size * 0.03f));
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is subtracted so the stroke stays inside the smaller dimension; centring
        // on the full width and height keeps the circle centred in a non-square view.
        float radius = (size / 2f) - stroke / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // ── Track (full 360°) ────────────────────────────────────
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(
                (int) RangesKt.coerceIn(200, 0, 255),
                Color.red(trackColor),
                Color.green(trackColor),
                Color.blue(trackColor)));
        canvas.drawCircle(cx, cy, radius, paint);

        // ── Accent arc (270°, starting at -90° + progress × 360°) ──
        paint.setColor(accentColor);
        // Example: progress 0.25 gives a start of 0°, so the arc sweeps clockwise from 0° to 270°.
        float start = -90f + progress * 360f;
        canvas.drawArc(arcBounds, start, 270f, false, paint);
    }
}
