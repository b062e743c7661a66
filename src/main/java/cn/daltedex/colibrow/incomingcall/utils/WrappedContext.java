package cn.daltedex.colibrow.incomingcall.utils;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The base context the call-show screens attach, so their resource and service lookups pass
 * through one place.
 */
public class WrappedContext extends ContextWrapper {

    public WrappedContext(Context base) {
        // Nothing is overridden, so every call reaches the base context unchanged.
        super(base);
    }
}
