/*
 * Thin helpers over ActivityCompat for runtime permissions: asking whether a rationale should be
 * shown, issuing a request, and checking the results delivered afterwards.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Document: 权限相关Utils
 */
public class PermissionUtils {

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        boolean showRationale = false;
        // Stops at the first permission that needs a rationale; with no permissions the answer is
        // false.
        for (int i = 0; i < permissions.length; i++) {
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            if (showRationale) {
                break;
            }
        }
        return showRationale;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean allGranted(int[] grantResults) {
        boolean allGranted = false;
        // A null or empty result array counts as not granted, and any single DENIED entry also
        // gives false; e.g. GRANTED, DENIED yields false.
        if (grantResults != null && grantResults.length != 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return allGranted;
                }
            }
            allGranted = true;
        }
        return allGranted;
    }
}
