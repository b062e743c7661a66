/*
 * Decides whether a permission rationale should be shown, using the Context that a subclass
 * supplies through getContext.
 */
package com.gz.gb.gbpermisson.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public abstract class BasePermissionChecker {

    public abstract Context getContext();

    public final boolean shouldShowRationale(String permission) {
        //首先进行SDK版本判断 23以下全部返回false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else {
            //反射调用PackageManager#shouldShowRequestPermissionRationale方法
            boolean should = false;
            PackageManager manager = getContext().getPackageManager();
            Class<?> managerCls = manager.getClass();
            try {
                // The method is looked up by reflection on the runtime PackageManager class. Any
                // failure in lookup or invocation leaves the answer false, and so does a null
                // result, which throws when unboxed.
                Method shouldMethod = managerCls.getMethod("shouldShowRequestPermissionRationale", String.class);
                if (!shouldMethod.isAccessible()) {
                    shouldMethod.setAccessible(true);
                }
                should = (Boolean) shouldMethod.invoke(manager, permission);
            } catch (Exception e) {
            }
            return should;
        }
    }

}
