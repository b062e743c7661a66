package com.daltedex.business.func.hades;

import android.app.Activity;

/**
 * Names the activity the SDK's YW launcher opens.
 */
public abstract class BBaseYWLauncher {

    public abstract Class<? extends Activity> getLauncherActivity();
}
