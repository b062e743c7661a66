/*
 * Emits a stream of images that rise from the bottom centre of the layout, each drifting sideways
 * and fading over two seconds before it removes itself. startAnim posts a runnable that re-posts
 * itself every 300 ms while the running flag stays set. stopAnim clears the flag, drops the
 * pending post and cancels the children's animations.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The native styles' animation: the style's picture spurts up from the bottom centre again and
 * again, drifting sideways and fading out.
 */
public class SpurtAnimLayout extends RelativeLayout {
    /**
     * With a 2000 ms flight, about seven images are in the air at once (2000 / 300 ≈ 6.7).
     */
    private static final long INTERVAL_MS = 300;
    private static final long DURATION_MS = 2000;

    private final int resId;
    private final Random random = new Random();
    private boolean running;

    /**
     * A run already queued when stopAnim clears the flag adds nothing and ends the chain.
     */
    private final Runnable spurt = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addSpurt();
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public SpurtAnimLayout(Context context, int resId) {
        super(context);
        this.resId = resId;
    }

    public void startAnim() {
        // The guard keeps a second call from starting a second chain at double the rate.
        if (!running) {
            running = true;
            post(spurt);
        }
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(spurt);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
    }

    private void addSpurt() {
        // A zero or negative resource id means there is no picture, so no child is added.
        if (resId <= 0) {
            return;
        }
        final ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        // A sixth of the width, at least 1 px so a layout not yet measured still gets a valid
        // size; width 720 gives 120 px.
        int size = Math.max(getWidth() / 6, 1);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(image, params);
        // Rise is 50–90% of the height (height 1000, nextFloat 0.5 gives -700 px); the sideways
        // shift lies within half the width either way.
        image.animate()
                .translationY(-getHeight() * (0.5f + random.nextFloat() * 0.4f))
                .translationX((random.nextFloat() - 0.5f) * getWidth())
                .alpha(0f)
                .setDuration(DURATION_MS)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(image);
                    }
                });
    }
}
