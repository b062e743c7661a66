package com.daltedex.business.base;

import android.app.Application;

/**
 * Base application of an app using the business SDK.
 */
public abstract class BBaseDaemonApplication extends Application {

    /**
     * The app's application id (its package name as published).
     */
    public abstract String getApplicationId();
}
