/*
 * Sends one record event per permission, tagged with the action request, granted, denied or
 * rationale, to a single static recorder that all callers share.
 */
package com.gz.gb.gbpermisson.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限申请及反馈结果上报记录
 */

public class PermissionReporter {

    private static ReportRecorder recorder;

    public static void setRecorder(ReportRecorder recorder) {
        PermissionReporter.recorder = recorder;
    }

    /**
     * Does nothing until setRecorder has supplied a non-null recorder, and an empty list records
     * nothing. A fresh map is built for each permission, so no two records share one.
     */
    private static void reportPermissions(List<String> permissions, String action) {
        if (recorder != null) {
            for (String p : permissions) {
                Map<String, Object> params = new HashMap<>();
                params.put("permission", p);
                params.put("action", action);
                recorder.record("C_PERMISSION", params);
            }
        }
    }

    public static void reportRequest(List<String> permissions) {
        reportPermissions(permissions, "request");
    }

    public static void reportGranted(List<String> permissions) {
        reportPermissions(permissions, "granted");
    }

    public static void reportDenied(List<String> permissions) {
        reportPermissions(permissions, "denied");
    }

    public static void reportRationale(List<String> permissions) {
        reportPermissions(permissions, "rationale");
    }

}
