/*
 * request stores the listener in a static field and starts this activity with the permission list
 * as an extra, adding NEW_TASK when the context is not an activity. onCreate asks for those
 * permissions, and the result callback clears the stored listener, finishes, then calls it. Only
 * one request can wait at a time: a second request before the answer replaces the first listener.
 */
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * An invisible activity that asks the system for permissions on behalf of a request made from any
 * Context, and hands the answer back to that request.
 */
public class PermissionActivity extends Activity {

    public interface ResultListener {
        void onResult();
    }

    private static final String KEY_PERMISSIONS = "permissions";

    private static ResultListener pendingListener;

    public static void request(Context context, String[] permissions, ResultListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultListener listener = pendingListener;
        // Cleared before the call so the listener can start a new request without it being wiped.
        pendingListener = null;
        finish();
        if (listener != null) {
            listener.onResult();
        }
    }
}
