package com.eldedor.android.mediation.api;

/**
 * An ad material shown as a popup.
 */
public interface IPopupMaterial {

    /**
     * The interface enforces no order. Checking expiry before showAsPopup is up to the caller.
     */
    boolean isExpired();

    void showAsPopup();

    void destroy();

    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);
}
