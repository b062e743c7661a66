/*
 * Checks that AndroidProcessInfo names the current process from the running-process list. A name
 * with no colon gives "main", "com.example:push" gives the part after the colon, and an entry with
 * a different pid gives null.
 */
package com.eldedor.android.counter_usage.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AndroidProcessInfoTest {

    private String nameFor(String processName, int pid) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = processName;
        info.pid = pid;
        // The shadowed process list is replaced with this single entry before AndroidProcessInfo
        // is built, so each call sees only that process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        return new AndroidProcessInfo(app).getProcessName();
    }

    @Test
    public void namesTheProcess() {
        assertEquals("main", nameFor("com.example", Process.myPid()));
        assertEquals("push", nameFor("com.example:push", Process.myPid()));
        assertNull(nameFor("com.example", Process.myPid() + 1));
    }
}
