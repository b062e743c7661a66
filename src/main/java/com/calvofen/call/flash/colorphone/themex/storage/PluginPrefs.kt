/*
 * Process-wide wrapper over one private SharedPreferences file that holds the current style key
 * and the per-source show states.
 */
package com.calvofen.call.flash.colorphone.themex.storage

import android.content.Context
import android.content.SharedPreferences

class PluginPrefs private constructor(context: Context) {

    companion object {

        @Volatile
        private var instance: PluginPrefs? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check stops two threads from creating separate instances. Contexts passed
         * after the first call are ignored.
         */
        fun getPrefs(context: Context): PluginPrefs {
            return instance ?: synchronized(this) {
                instance ?: PluginPrefs(context).also { instance = it }
            }
        }

        private const val FILE_NAME = "pcs_plugin"
    }

    /**
     * Uses the application context so that the singleton does not hold the first caller's
     * activity.
     */
    private val sharedPreferences = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Writes use apply(), so they return before reaching disk, while reads in the same process see
     * the new value at once.
     */
    fun setInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, default: Int): Int {
        return sharedPreferences.getInt(key, default)
    }

    fun setString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String): String? {
        return sharedPreferences.getString(key, defValue)
    }
}
