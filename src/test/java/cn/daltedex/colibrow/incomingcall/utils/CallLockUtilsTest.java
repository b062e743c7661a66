/*
 * Checks CallLockUtils lock counting and its per-style flags. installedAt sets the package's first
 * install time in the shadow package manager and then hands a provider to the window. The lock
 * tests then compute remaining units at chosen times measured from that install. The flag test
 * checks that each style's first and second flags are kept separately and are recorded in the
 * host's showStates map.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.app.Application;
import android.text.format.DateUtils;

import cn.daltedex.colibrow.incomingcall.TestHost;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLockUtilsTest {

    /** Installs the app at the given time and hands the provider on, which starts the locks' count there. */
    private static long installedAt(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = millis;
        IncomingCallWindow.getInstance(app).setStyleProvider(new TestHost());
        return millis;
    }

    @Test
    public void dayLock_countsDownFromTheInstall() {
        CallViewStyleEnum style = CallViewStyleEnum.create("Fire", "fire", "video", true, 3);
        long now = CallLockUtils.now();
        // With a 3-day lock installed two days ago, one day remains at now, and none remains a day
        // and a second later.
        installedAt(now - 2 * DateUtils.DAY_IN_MILLIS); // a later process start keeps the days counted

        assertEquals(1, CallLockUtils.remainingUnits(style, now));
        assertEquals(0, CallLockUtils.remainingUnits(style, now + DateUtils.DAY_IN_MILLIS + 1000));
    }

    @Test
    public void minuteLock_reportsOneWhileLocked() {
        long start = installedAt(CallLockUtils.now());
        // A 5-minute lock set through LockTime replaces the style's own zero count.
        CallViewStyleEnum style = CallViewStyleEnum.create("Bird", "bird", "video", true, 0)
                .setInitTime(new LockTime(LockTime.UNIT_TYPE_MIN, 5));

        // Within the 5 minutes the count is 1 rather than the 3 minutes left, and it is 0 once 5
        // minutes have passed.
        assertEquals(1, CallLockUtils.remainingUnits(style, start + 2 * DateUtils.MINUTE_IN_MILLIS));
        assertEquals(0, CallLockUtils.remainingUnits(style, start + 5 * DateUtils.MINUTE_IN_MILLIS));
    }

    @Test
    public void flags_persistPerStyleThroughTheProvider() throws Exception {
        // Reset first so flags set by an earlier test cannot make the initial checks fail.
        TestHost.resetLibrary();
        TestHost host = new TestHost();
        IncomingCallWindow.getInstance(RuntimeEnvironment.getApplication()).setStyleProvider(host);
        CallViewStyleEnum fire = CallViewStyleEnum.create("Fire", "fire", "video", true, 3);
        CallViewStyleEnum bird = CallViewStyleEnum.create("Bird", "bird", "video", true, 3);

        assertFalse(CallLockUtils.isFirstFlagSet(fire));
        CallLockUtils.setFirstFlag(fire);
        assertTrue(CallLockUtils.isFirstFlagSet(fire));
        assertFalse(CallLockUtils.isSecondFlagSet(fire));
        CallLockUtils.setSecondFlag(fire);
        assertTrue(CallLockUtils.isSecondFlagSet(fire));
        assertFalse(CallLockUtils.isFirstFlagSet(bird));
        // Once both flags are set, the host holds 3 under fire's file name "fire", and bird's
        // flags stay clear.
        assertEquals(Integer.valueOf(3), host.showStates.get("fire"));
    }
}
