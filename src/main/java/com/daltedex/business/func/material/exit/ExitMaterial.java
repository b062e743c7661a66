package com.daltedex.business.func.material.exit;

import android.support.v4.app.Fragment;

/**
 * The exit material: the screen the app provides for leaving its main activity.
 */
public class ExitMaterial {

    private static final ExitMaterial sInstance = new ExitMaterial();

    /**
     * Replaced by each set call; setting null removes it.
     */
    private ExitFragmentProvider mProvider;

    public static ExitMaterial getInstance() {
        return sInstance;
    }

    public void setExitFragmentProvider(ExitFragmentProvider provider) {
        mProvider = provider;
    }

    /**
     * @return the app's exit fragment, or null when the app gave no provider
     */
    public Fragment getExitFragment() {
        // The provider is asked on every call. BBaseMainBaseActivity adds what it returns, so it
        // should not be a fragment already added.
        return mProvider == null ? null : mProvider.getExitFragment();
    }

    public interface ExitFragmentProvider {
        Fragment getExitFragment();
    }
}
