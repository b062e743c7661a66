package com.daltedex.business.func.push;

/**
 * STAND-IN for the push service behind {@code bbase.fpush()}: no push server can be had here, so
 * no message ever arrives and the notification icon the app sets is never used.
 */
public class Push {

    public void setNotificationIcon(int iconResId) {
    }
}
