package cn.daltedex.colibrow.incomingcall;

import android.util.Log;

/**
 * The library's log: debug and error lines under a tag.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
