package com.daltedex.business.func.hades;

import android.os.SystemClock;

import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

/**
 * STAND-IN for an ad network's popup material (part of the hades mediation stand-in): it carries
 * no ad and shows nothing; {@link #click()} and {@link #close()} run its listeners as a user's
 * click or close would. It expires a fixed time after it was filled.
 */
public class PlainPopupMaterial implements IPopupMaterial {

    private final long mExpiresAt;
    private OnMaterialClickListener mClickListener;
    private OnMaterialCloseListener mCloseListener;
    private boolean mShown;
    private boolean mDestroyed;

    public PlainPopupMaterial(long ttlMillis) {
        mExpiresAt = SystemClock.elapsedRealtime() + ttlMillis;
    }

    @Override
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= mExpiresAt;
    }

    @Override
    public void showAsPopup() {
        mShown = true;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        mCloseListener = listener;
    }

    public void click() {
        if (mShown && mClickListener != null) {
            mClickListener.onMaterialClick();
        }
    }

    public void close() {
        if (mShown && mCloseListener != null) {
            mCloseListener.onMaterialClose();
        }
    }

    public boolean isShown() {
        return mShown;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
