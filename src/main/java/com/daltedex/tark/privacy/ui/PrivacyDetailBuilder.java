package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.daltedex.tark.privacy.PrivacyPolicyHelper;

/**
 * A privacy detail dialog (message and buttons set by the caller); its showing is recorded under
 * its source.
 */
public class PrivacyDetailBuilder extends AlertDialog.Builder {

    private final String mSource;

    public PrivacyDetailBuilder(Context context, String source) {
        super(context);
        mSource = source;
    }

    @Override
    public AlertDialog create() {
        // The usage is recorded in create(), not when the dialog shows. Each create() call counts
        // once, even if the dialog is never shown. For example, source "SETTINGS" is recorded
        // under "/GDPR_DATA/DIALOG/SETTINGS".
        PrivacyPolicyHelper.getInst(getContext()).recordUsage("usage_gdpr", "/GDPR_DATA/DIALOG/" + mSource, "show");
        return super.create();
    }
}
