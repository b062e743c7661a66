/*
 * Draws three rings that grow from the centre and fade as they grow, plus a thick quarter arc that
 * sweeps once round per cycle. startAnim loops phase from 0 to 1 every two seconds and invalidates
 * on each frame. onDraw derives every radius, alpha and angle from phase. Detaching cancels and
 * drops the animator, so a later startAnim builds a new one.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The Technology style: a rotating scanner arc inside rings that pulse outward.
 */
public class TechnologicalAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ValueAnimator animator;
    private float phase;

    public TechnologicalAnimationView(Context context) {
        this(context, null);
    }

    public TechnologicalAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.CYAN);
    }

    public void startAnim() {
        // An existing animator means it is already running, so only one ever drives phase.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 90% of the smaller half-size keeps the rings inside the view; the stroke widths scale
        // with it, and the +1 keeps them at least 1 px.
        float max = Math.min(cx, cy) * 0.9f;
        paint.setStrokeWidth(max / 40f + 1);
        for (int i = 0; i < 3; i++) {
            // Rings sit a third of a cycle apart: phase 0.8 gives f 0.8, 0.133 and 0.467, and the
            // first ring's alpha is 255 × 0.2 = 51.
            float f = (phase + i / 3f) % 1f;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(cx, cy, max * f, paint);
        }
        // The loop left the last ring's alpha on the shared paint, so it is restored for the arc.
        paint.setAlpha(255);
        paint.setStrokeWidth(max / 12f + 1);
        arcBounds.set(cx - max * 0.6f, cy - max * 0.6f, cx + max * 0.6f, cy + max * 0.6f);
        // The start angle turns 360° per cycle with a 90° sweep; useCenter false draws an open
        // arc, not a wedge.
        canvas.drawArc(arcBounds, phase * 360f, 90f, false, paint);
    }
}
