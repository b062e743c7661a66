/*
 * Implements ProcessInfo on Android. The timestamp is the wall-clock time in milliseconds. The
 * process name comes from finding this process's pid among the running app processes that
 * ActivityManager reports. It returns null when there is no service, no list or no match.
 */
package com.eldedor.android.counter_usage.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class AndroidProcessInfo implements ProcessInfo{
    private Context context;
    public AndroidProcessInfo(Context context) {
        this.context = context;
    }

    @Override
    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    @Override
    public String getProcessName() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null){
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> list =null;
        try {
            list = am.getRunningAppProcesses();
        } catch (Exception ignored) {
        }
        if (list != null){
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid() && !TextUtils.isEmpty(info.processName)){
                    // For a process name such as "com.app:remote", the text after the last colon,
                    // "remote", is returned; a name without a colon counts as the main process.
                    int index = info.processName.lastIndexOf(":");
                    if (index >= 0){
                        return info.processName.substring(index + 1);
                    }
                    return "main";
                }
            }
        }

        return null;
    }
}
