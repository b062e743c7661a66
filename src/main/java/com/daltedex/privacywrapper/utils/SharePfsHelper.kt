/*
 * Reads and writes boolean flags in the private "privacy_wrapper" preferences file. getInstance
 * builds a new helper on the application context on each call.
 */
package com.daltedex.privacywrapper.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The wrapper's own preferences (Android caches the SharedPreferences behind each instance).
 */
class SharePfsHelper private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "privacy_wrapper"

        fun getInstance(context: Context): SharePfsHelper {
            return SharePfsHelper(context.applicationContext)
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        // apply writes to disk in the background, but a getBoolean right after already sees the
        // new value in memory.
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }
}
