/*
 * Holds a lock length as a count plus a unit, 0 for days and 1 for minutes, read from JSON under
 * "unit" and "time".
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Document: 时间信息
 */
public class LockTime implements Serializable {
    public final static int UNIT_TYPE_DAY = 0;
    public final static int UNIT_TYPE_MIN = 1;
    /**
     * 锁定时间单位：0 - 天(day); 1 - 分钟(minute)
     *
     * @see #UNIT_TYPE_DAY
     * @see #UNIT_TYPE_MIN
     */
    @SerializedName("unit")
    private int unit;

    /**
     * 锁定时间
     */
    @SerializedName("time")
    private int time;

    public LockTime(int unit, int time) {
        this.unit = unit;
        this.time = time;
    }

    /**
     * A bare count is taken as days.
     */
    public LockTime(int time) {
        this(UNIT_TYPE_DAY, time);
    }

    public boolean isMinute() {
        return UNIT_TYPE_MIN == unit;
    }

    public boolean isDay() {
        return UNIT_TYPE_DAY == unit;
    }

    public int getTime() {
        return time;
    }

    public long getTimeByMs() {
        long ms = 0;
        switch (unit) {
            case UNIT_TYPE_DAY:
                // The multiplication widens the int count to long, so 3 days gives 259,200,000 ms
                // without int overflow.
                ms = time * DateUtils.DAY_IN_MILLIS;
                break;
            case UNIT_TYPE_MIN:
                ms = time * DateUtils.MINUTE_IN_MILLIS;
                break;
            // Any other unit yields 0 ms; isMinute and isDay are then both false.
            default:
                break;
        }
        return ms;
    }

}
