package com.gz.gb.gbpermisson.request;

/**
 * Builder for one permission request; each setter returns this so calls can be chained.
 */
public interface PermissionRequest {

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
