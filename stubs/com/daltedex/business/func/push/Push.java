package com.daltedex.business.func.push;

/**
 * STAND-IN for the push service behind {@code bbase.fpush()}: no push server can be had here, so
 * no message ever arrives; it keeps the notification icon the app sets.
 */
public class Push {

    private int mNotificationIcon;

    public void setNotificationIcon(int iconResId) {
        mNotificationIcon = iconResId;
    }

    public int getNotificationIcon() {
        return mNotificationIcon;
    }
}
