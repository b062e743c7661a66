package com.daltedex.business.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.business.func.material.AbstractBBaseMaterial;
import com.daltedex.business.func.material.enter.EnterMaterial;

/**
 * Base splash activity: requests the enter material when enabled and reports its result no
 * sooner than {@link #minLoadTime()}, or {@link #enterMaterialDisableMinTimeOut()} when no result
 * came by {@link #maxLoadTime()}. A launch into a task that already has the app calls
 * {@link #shouldFinish()} instead.
 */
public abstract class BBaseLaunchActivity extends AppCompatActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mRequestStartTime;
    /**
     * Set by whichever of the timeout or a delivered result runs first. The other then does
     * nothing, so exactly one outcome callback fires.
     */
    private boolean mWaitEnded;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mWaitEnded) {
                mWaitEnded = true;
                enterMaterialDisableMinTimeOut();
            }
        }
    };

    private final AbstractBBaseMaterial.SimpleCallback mRequestCallback = new AbstractBBaseMaterial.SimpleCallback() {
        @Override
        public void onSuccess() {
            deliverResult(true);
        }

        @Override
        public void onFail() {
            deliverResult(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launcher intent into a task that already holds the app ends here instead of showing
        // the splash again.
        if (!isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            shouldFinish();
            return;
        }
        // With the material disabled, neither a timeout nor a result is posted, so the subclass
        // must move on by itself.
        if (isEnterMaterialMaterialEnable()) {
            requestEnterMaterial();
        }
    }

    private void requestEnterMaterial() {
        // Taken before the request so deliverResult can hold a result until minLoadTime has
        // passed. If maxLoadTime is below minLoadTime, the timeout always wins.
        mRequestStartTime = SystemClock.elapsedRealtime();
        mHandler.postDelayed(mTimeout, maxLoadTime());
        EnterMaterial material = EnterMaterial.getInstance();
        // Set before the request so its result reaches this activity.
        material.setRequestCallback(mRequestCallback);
        if (material.getMaterial() == null) {
            // The account config has no enter material: nothing can be requested.
            deliverResult(false);
        } else {
            material.checkAndRequestMaterial();
        }
    }

    private void deliverResult(final boolean success) {
        // For example, with minLoadTime 2000 ms a result after 500 ms is held 1500 ms more, while
        // one after 2500 ms runs with delay 0.
        long waited = SystemClock.elapsedRealtime() - mRequestStartTime;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWaitEnded) {
                    return;
                }
                mWaitEnded = true;
                mHandler.removeCallbacks(mTimeout);
                if (success) {
                    enterMaterialRequestSuccess();
                } else {
                    enterMaterialRequestFail();
                }
            }
        }, Math.max(0, minLoadTime() - waited));
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout and held results so none reach a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        // Cleared only while it is still this activity's callback, so a newer one is kept.
        if (EnterMaterial.getInstance().getRequestCallback() == mRequestCallback) {
            EnterMaterial.getInstance().setRequestCallback(null);
        }
        super.onDestroy();
    }

    /** Called instead of the launch when this launch should not show. */
    protected abstract void shouldFinish();

    protected abstract boolean isEnterMaterialMaterialEnable();

    protected abstract void enterMaterialRequestSuccess();

    protected abstract void enterMaterialRequestFail();

    /** No enter material result came by {@link #maxLoadTime()}. */
    protected abstract void enterMaterialDisableMinTimeOut();

    protected abstract long minLoadTime();

    protected abstract long maxLoadTime();
}
