/*
 * Shows a permission explanation in a title-less dialog built from dialog_permission. Callers set
 * the message and the action text by string resource and the detail by string, then attach click
 * listeners. The dialog adds no dismiss of its own to either button, so each listener decides what
 * happens.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;

/**
 * Explains why the call-show needs its permissions: a message, an optional detail line (the
 * denied groups), an action button and a cancel button.
 */
public class PermissionDialog extends Dialog {
    private final TextView messageView;
    private final TextView detailView;
    private final TextView actionView;
    private final TextView cancelView;

    public PermissionDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        messageView = findViewById(R.id.permission_message);
        detailView = findViewById(R.id.permission_detail);
        actionView = findViewById(R.id.permission_action);
        cancelView = findViewById(R.id.permission_cancel);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
        // A null or empty detail hides the line, and GONE also removes the space it took.
        detailView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }

    public void setActionText(int resId) {
        actionView.setText(resId);
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
