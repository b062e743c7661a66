package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class PrivacyDialogUtils {

    /**
     * Shows the dialog the builder makes; the context must be an activity with an AppCompat theme.
     */
    public static AlertDialog showDialog(Context context, AlertDialog.Builder builder) {
        // The builders record their "show" usage inside create(), so every call here records one
        // show.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
