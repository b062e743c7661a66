/*
 * Draws a progress bar as a single filled rectangle. It keeps two values: progress, the int target
 * that callers see, and shown, the float the fill is drawn at, which the animator walks toward
 * progress.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar filled from the left to progress percent (0..100) of its width. setProgress moves
 * the fill there in a short animation; getProgress answers the value set.
 */
public class HorizontalProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private float shown;
    private ValueAnimator animator;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF00BFA5);
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Out-of-range values are clamped, so 150 stores 100 and -5 stores 0. A running animation is
     * cancelled, and the new one starts from the current shown value, so the fill never jumps back
     * before it moves.
     */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shown, progress).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setProgressWithoutAnim(float value) {
        if (animator != null) {
            animator.cancel();
        }
        shown = Math.max(0f, Math.min(100f, value));
        // The cast drops the fraction: 42.7 draws at 42.7 percent, but getProgress answers 42.
        progress = (int) shown;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 300 px with shown at 50 fills 150 px.
        canvas.drawRect(0, 0, getWidth() * shown / 100f, getHeight(), paint);
    }
}
