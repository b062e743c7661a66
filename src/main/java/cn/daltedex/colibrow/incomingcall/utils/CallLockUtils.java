package cn.daltedex.colibrow.incomingcall.utils;

import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;

import java.util.Calendar;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;

/**
 * Document: 判断是否有解锁，以及解锁的时间、天数
 */
public class CallLockUtils {
    private static String TAG = "vz-LockMgr";
    public static CallConfigManager flagStore = null;
    private static long startMillis = -1;
    private static final Calendar startCalendar = Calendar.getInstance();


    /**
     * Sets when the locks start counting; minute and day locks both count from it.
     */
    public static void setStartMillis(long millis) {
        startMillis = millis;
        startCalendar.setTimeInMillis(millis);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 计算给定时间和添加锁定有效期的时间差，并转换为天数或者分钟数
     *
     * @param cvse 锁定对象
     * @param now  给定时间
     * @return int 时间差，单位是天或分钟
     */
    public static int elapsedUnits(CallViewStyleEnum cvse, long now) {
        // startMillis is -1 until setStartMillis runs; with assertions off the check does
        // nothing, and minute locks count from that value.
        AssertUtils.assertTrue(startMillis > 0);

        int units = -1;

        LockTime initTime = cvse.getInitTime();
        if (initTime.isMinute()) {
            units = (int) (((now - startMillis) / MINUTE_IN_MILLIS));
        } else if (initTime.isDay()) {
            // Day locks count from a Calendar set to startMillis (the time of class load until
            // then); a time before it counts as zero days.
            long elapsedMillis = now - startCalendar.getTimeInMillis();
            if (elapsedMillis < 0) elapsedMillis = 0;
            units = (int) (elapsedMillis / DAY_IN_MILLIS);
        } else {
            // An unknown unit returns -1 when assertions are off, so the remaining count comes out
            // as the configured time plus one.
            AssertUtils.fail();
        }

        return units;
    }

    /**
     * 返回之前锁定剩下的时间，
     *
     * @param cvse 锁定对象
     * @param now  当前时间
     * @return int 返回剩下的时间，单位是天或者分钟
     */
    public static int remainingUnits(CallViewStyleEnum cvse, long now) {
        int units = 0;
        LockTime initTime = cvse.getInitTime();

        int remaining = initTime.getTime() - elapsedUnits(cvse, now);
        // Minute locks report 1 while any time remains, so callers see only locked or unlocked,
        // not a minute count.
        if (remaining <= 0) {
            units = 0;
        } else if (initTime.isMinute()) {
            units = 1;
        } else {
            units = remaining;
        }

        return units;
    }

    public static int remainingNow(CallViewStyleEnum cvse) {
        return remainingUnits(cvse, now());
    }

    public static boolean isLocked(CallViewStyleEnum cvse) {
        return isLockedAt(cvse, now());
    }

    /**
     * 判断当前锁定是否有效
     *
     * @param cvse 锁定对象
     * @param now  给定时间
     * @return boolean 是否锁定
     */
    public static boolean isLockedAt(CallViewStyleEnum cvse, long now) {
        return cvse.isInitLocked()
                && remainingUnits(cvse, now) > 0;
    }


    /**
     * 获取当前锁定的时间
     *
     * @param cvse 锁定对象
     * @return 锁定的时间，单位是天或者分钟
     */
    public static int getConfiguredTime(CallViewStyleEnum cvse) {
        LockTime initTime = cvse.getInitTime();

        int interval = initTime.getTime();
        if (interval <= 0) {
            interval = 0;
        } else if (initTime.isMinute()) {
            interval = 1;
        }

        return interval;
    }

    public static boolean hasConfiguredLock(CallViewStyleEnum cvse) {
        return cvse.isInitLocked()
                && getConfiguredTime(cvse) > 0;
    }

    public static boolean isFirstFlagSet(CallViewStyleEnum cvse) {
        // Without a flag store every flag reads as set, and the setters do nothing.
        boolean flagSet = true;
        if (flagStore != null) {
            String name = cvse.getSourceName();
            int flags = flagStore.getShowState(name, 0);
            // Flags are bits in one int per source name: bit 0x0001 is the first flag and 0x0002
            // the second.
            flagSet = (flags & 0x0001) > 0;
        }
        return flagSet;
    }

    public static void setFirstFlag(CallViewStyleEnum cvse) {
        if (flagStore == null) {
            return;
        }

        String name = cvse.getSourceName();
        int flags = flagStore.getShowState(name, 0);
        flags |= 0x0001;
        flagStore.setShowState(name, flags);
    }

    public static boolean isSecondFlagSet(CallViewStyleEnum cvse) {
        boolean flagSet = true;
        if (flagStore != null) {
            String name = cvse.getSourceName();
            int flags = flagStore.getShowState(name, 0);
            flagSet = (flags & 0x0002) > 0;
        }
        return flagSet;
    }

    public static void setSecondFlag(CallViewStyleEnum cvse) {
        if (flagStore == null) {
            return;
        }

        String name = cvse.getSourceName();
        int flags = flagStore.getShowState(name, 0);
        flags |= 0x0002;
        flagStore.setShowState(name, flags);
    }


}
