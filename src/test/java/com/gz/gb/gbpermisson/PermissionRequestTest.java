/*
 * Tests PermissionRequest. When every requested permission is already held, onGranted runs at once
 * and no activity starts. Otherwise PermissionActivity is started, and its result callback reports
 * the missing permissions as granted or denied. PermissionReporter's static recorder turns each
 * report into an "action:permission" string in records. It is set in setUp and cleared in
 * tearDown, so a recorder bound to this instance's list does not outlive the test. granted and
 * denied hold the last lists passed to the callbacks and stay null when a callback never ran.
 */
package com.gz.gb.gbpermisson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.gz.gb.gbpermisson.checker.ContextChecker;
import com.gz.gb.gbpermisson.report.PermissionReporter;
import com.gz.gb.gbpermisson.request.PermissionRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String CONTACTS = Manifest.permission.READ_CONTACTS;

    private Application app;
    private final List<String> records = new ArrayList<>();
    private List<String> granted;
    private List<String> denied;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only the "action" and "permission" params are kept, so records compare as plain strings
        // such as "request:" plus the permission.
        PermissionReporter.setRecorder((action, params) -> records.add(params.get("action") + ":" + params.get("permission")));
    }

    @After
    public void tearDown() {
        PermissionReporter.setRecorder(null);
    }

    private void execute(String... permissions) {
        PermissionRequest.with(app).request(permissions)
                .onGranted(list -> granted = list)
                .onDenied(list -> denied = list)
                .execute();
    }

    /** Finishes the request the way the system would: the prompt answers through the activity. */
    private PermissionActivity answerPrompt() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Answers with empty arrays under request code 1; the second half of
        // missingPermissionsAreAskedFromAnActivity grants the permission before this call and then
        // gets onGranted, so the outcome there follows what the app holds.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        return activity;
    }

    @Test
    public void grantedPermissionsGoStraightToOnGranted() {
        shadowOf(app).grantPermissions(PHONE);
        execute(PHONE);
        assertEquals(Arrays.asList(PHONE), granted);
        assertNull(denied);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("request:" + PHONE, "granted:" + PHONE), records);
    }

    @Test
    public void missingPermissionsAreAskedFromAnActivity() {
        shadowOf(app).grantPermissions(PHONE);
        execute(PHONE, CONTACTS);
        // PHONE is held but CONTACTS is not, so no callback runs before the prompt is answered.
        assertNull(granted);
        PermissionActivity activity = answerPrompt();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(CONTACTS), denied);
        // One request record per permission, then a denied record for CONTACTS only; PHONE is
        // neither in denied nor reported as granted.
        assertEquals(Arrays.asList("request:" + PHONE, "request:" + CONTACTS, "denied:" + CONTACTS), records);

        // Reset so that assertNull(denied) below checks only this second request.
        denied = null;
        execute(CONTACTS);
        // Granted after execute() but before the prompt answers, which turns this round into
        // onGranted.
        shadowOf(app).grantPermissions(CONTACTS);
        answerPrompt();
        assertEquals(Arrays.asList(CONTACTS), granted);
        assertNull(denied);
    }

    @Test
    public void rationaleIsAnsweredAndReported() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS, true);
        // The rationale flag comes from the package manager shadow, per permission.
        assertTrue(new ContextChecker(app).shouldShowRationale(CONTACTS));
        assertFalse(new ContextChecker(app).shouldShowRationale(PHONE));
        execute(CONTACTS);
        assertTrue(records.contains("rationale:" + CONTACTS));
    }

    @Test
    public void nothingIsRecordedWithoutARecorder() {
        PermissionReporter.setRecorder(null);
        // Reporting with no recorder set must not throw, even with a null argument.
        PermissionReporter.reportDenied(null);
        shadowOf(app).grantPermissions(PHONE);
        execute(PHONE);
        assertEquals(Arrays.asList(PHONE), granted);
        assertTrue(records.isEmpty());
    }
}
