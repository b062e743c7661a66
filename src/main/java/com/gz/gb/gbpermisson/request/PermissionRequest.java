package com.gz.gb.gbpermisson.request;

import android.content.Context;

/**
 * Builder for one permission request; each setter returns this so calls can be chained.
 */
public interface PermissionRequest {

    /**
     * Starts a request for the given context; an application context works as well as an activity.
     */
    static PermissionRequest with(Context context) {
        return new RuntimePermissionRequest(context);
    }

    /**
     * @param permissionsArray 需要申请权限组
     */
    PermissionRequest request(String[]... permissionsArray);

    /**
     * @param listener 权限申请被拒绝
     */
    PermissionRequest onDenied(PermissionListener listener);

    /**
     * @param listener 权限申请通过
     */
    PermissionRequest onGranted(PermissionListener listener);

    /**
     * 启动权限申请流程
     */
    void execute();
}
