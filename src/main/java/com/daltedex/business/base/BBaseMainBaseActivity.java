/*
 * Base activity that shows the enter material on creation and can hold back the first back press
 * to show an exit screen. The enter material is shown and later destroyed only while
 * isEnterMaterialEnable is true. The exit fragment comes from the SDK's ExitMaterial, and
 * mExitShown lets it appear once per activity instance.
 */
package com.daltedex.business.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.enter.EnterMaterial;

/**
 * Base main activity: shows the enter material when enabled; with the exit material enabled, the
 * first back press shows the app's exit fragment and the next one leaves.
 */
public abstract class BBaseMainBaseActivity extends AppCompatActivity {

    /**
     * Set once the exit fragment is added; after that, back presses go straight to the default
     * handling.
     */
    private boolean mExitShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The material is null when the account config had no enter ad space, so nothing is shown.
        if (isEnterMaterialEnable() && EnterMaterial.getInstance().getMaterial() != null) {
            EnterMaterial.getInstance().checkAndShowMaterial();
        }
    }

    @Override
    public void onBackPressed() {
        if (isExitMaterialEnable() && !mExitShown) {
            Fragment exitFragment = bbase.material().exit().getExitFragment();
            // With no provider registered this is null, and back behaves normally.
            if (exitFragment != null) {
                mExitShown = true;
                // Added on top of the activity's content root.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, exitFragment).commit();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isEnterMaterialEnable()) {
            EnterMaterial.getInstance().destroyShownMaterial();
        }
        super.onDestroy();
    }

    protected abstract boolean isEnterMaterialEnable();

    protected abstract boolean isExitMaterialEnable();
}
