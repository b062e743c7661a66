/*
 * Callback that receives the list of permissions a request result concerns.
 */
package com.gz.gb.gbpermisson.request;

import java.util.List;

/**
 * 权限申请结果回调
 */

public interface PermissionListener {

    void onPermissionsResult(List<String> permissions);
}
