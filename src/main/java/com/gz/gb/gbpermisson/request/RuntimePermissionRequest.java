/*
 * Collects permissions from one or more arrays, then on execute reports the request and checks
 * each permission against the context. When all are granted it answers at once through onResult.
 * Otherwise it reports those needing a rationale and has PermissionActivity ask for the missing
 * ones, with itself as the listener. onResult checks the whole list again, then calls either the
 * granted listener with every permission or the denied listener with only those still missing.
 */
package com.gz.gb.gbpermisson.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.gz.gb.gbpermisson.PermissionActivity;
import com.gz.gb.gbpermisson.checker.ContextChecker;
import com.gz.gb.gbpermisson.report.PermissionReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The request behind PermissionRequest.with: permissions already granted go straight to the granted
 * listener; the others are asked from PermissionActivity, since only an activity can ask.
 */
public class RuntimePermissionRequest implements PermissionRequest, PermissionActivity.ResultListener {

    private final Context context;
    /**
     * Duplicates across arrays are kept as given.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionListener grantedListener;
    private PermissionListener deniedListener;

    RuntimePermissionRequest(Context context) {
        this.context = context;
    }

    @Override
    public PermissionRequest request(String[]... permissionsArray) {
        for (String[] group : permissionsArray) {
            Collections.addAll(permissions, group);
        }
        return this;
    }

    @Override
    public PermissionRequest onDenied(PermissionListener listener) {
        deniedListener = listener;
        return this;
    }

    @Override
    public PermissionRequest onGranted(PermissionListener listener) {
        grantedListener = listener;
        return this;
    }

    @Override
    public void execute() {
        PermissionReporter.reportRequest(permissions);
        // For example, asking for CAMERA and LOCATION with CAMERA already granted gives
        // [LOCATION], and only that is sent to the activity.
        List<String> missing = deniedOf(permissions);
        if (missing.isEmpty()) {
            onResult();
            return;
        }
        ContextChecker checker = new ContextChecker(context);
        List<String> rationale = new ArrayList<>();
        for (String p : missing) {
            if (checker.shouldShowRationale(p)) {
                rationale.add(p);
            }
        }
        // The rationale list is only reported; the request goes on either way.
        if (!rationale.isEmpty()) {
            PermissionReporter.reportRationale(rationale);
        }
        PermissionActivity.request(context, missing.toArray(new String[0]), this);
    }

    @Override
    public void onResult() {
        List<String> denied = deniedOf(permissions);
        if (denied.isEmpty()) {
            PermissionReporter.reportGranted(permissions);
            if (grantedListener != null) {
                // A copy, so a listener that changes the list cannot change this request's own
                // list.
                grantedListener.onPermissionsResult(new ArrayList<>(permissions));
            }
        } else {
            PermissionReporter.reportDenied(denied);
            if (deniedListener != null) {
                deniedListener.onPermissionsResult(denied);
            }
        }
    }

    private List<String> deniedOf(List<String> list) {
        List<String> denied = new ArrayList<>();
        for (String p : list) {
            // An empty input gives an empty result, so execute with no permissions goes straight
            // to the granted listener.
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }
}
