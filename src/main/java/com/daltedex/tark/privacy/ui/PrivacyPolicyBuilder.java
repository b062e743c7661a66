/*
 * Builds the guide dialog whose whole message is one clickable span over the caller's link text.
 * Clicking the text opens the region's policy address, the accept button stores acceptance, and
 * the cancel button and any other cancel go through the cancel listener. Each event is recorded
 * under "/GDPR_DATA/DIALOG/" plus the source, then passed to the listener if one is set. The link
 * text must be set before create, which reads it; the listener is read at click time.
 */
package com.daltedex.tark.privacy.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.daltedex.tark.privacy.PrivacyPolicyInterface;
import com.daltedex.tark.privacy.R;

/**
 * The privacy policy guide dialog: its text links to the policy for the user's region; accept
 * marks the policy accepted. Each answer reaches the listener and is recorded under the source.
 */
public class PrivacyPolicyBuilder extends AlertDialog.Builder {

    private final String mSource;
    private PrivacyPolicyInterface.OnPrivacyGuideListener mListener;
    /**
     * Starts empty, so without setPrivacyPolicyLinkText the message is blank.
     */
    private CharSequence mLinkText = "";

    public PrivacyPolicyBuilder(Context context, String source) {
        super(context);
        mSource = source;
    }

    public PrivacyPolicyBuilder setPrivacyGuideListener(PrivacyPolicyInterface.OnPrivacyGuideListener listener) {
        mListener = listener;
        return this;
    }

    public PrivacyPolicyBuilder setPrivacyPolicyLinkText(String text) {
        mLinkText = text;
        return this;
    }

    @Override
    public AlertDialog create() {
        // Obtained once and captured by the handlers; the policy address itself is looked up at
        // click time, not here.
        final PrivacyPolicyHelper helper = PrivacyPolicyHelper.getInst(getContext());
        SpannableString message = new SpannableString(mLinkText);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                record("link");
                openPolicy(helper.getPrivacyPolicyURL());
                if (mListener != null) {
                    mListener.onClickLink();
                }
            }
        }, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMessage(message);
        setPositiveButton(R.string.privacy_policy_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acceptance is stored before the listener runs, so onAccept already sees
                // isAccepted() as true. The button then dismisses the dialog without cancelling,
                // so no "cancel" is recorded.
                helper.setAccepted(true);
                record("accept");
                if (mListener != null) {
                    mListener.onAccept();
                }
            }
        });
        setNegativeButton(R.string.privacy_policy_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() is used rather than a plain dismiss so the OnCancelListener runs,
                // recording a cancel once for this button and for the back key alike.
                dialog.cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                record("cancel");
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        final AlertDialog dialog = super.create();
        // The message TextView exists only once the dialog is shown, so the movement method that
        // makes the span react to taps is set in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                TextView messageView = dialog.findViewById(android.R.id.message);
                if (messageView != null) {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
        // "show" is recorded when create runs, before the dialog is actually shown.
        record("show");
        return dialog;
    }

    private void record(String position) {
        PrivacyPolicyHelper.getInst(getContext()).recordUsage("usage_gdpr", "/GDPR_DATA/DIALOG/" + mSource, position);
    }

    private void openPolicy(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // NEW_TASK lets the start work from a non-activity context. ActivityNotFoundException, as
        // when no app can view the address, is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
