/*
 * Switchable wrapper over android.util.Log: enable sets a shared flag that each level checks
 * before writing.
 */
package com.daltedex.privacywrapper.utils

import android.util.Log

/**
 * Logs only while enabled (ConfigSettings' debug flag).
 */
object LogHelper {

    /**
     * Volatile, so a change made on one thread is seen by logging calls on others.
     */
    @Volatile
    private var enabled = false

    fun enable(enable: Boolean) {
        enabled = enable
    }

    fun d(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        if (enabled) Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (enabled) Log.e(tag, msg)
    }
}
