/*
 * Supplies the Context given at construction to the base permission checker.
 */
package com.gz.gb.gbpermisson.checker;

import android.content.Context;

public class ContextChecker extends BasePermissionChecker {

    private Context context;

    public ContextChecker(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

}
