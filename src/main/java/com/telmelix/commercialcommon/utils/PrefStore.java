/*
 * Singleton over the SDK's private "commercial_common" preferences file that reads and writes
 * ints. Each call fetches the preferences through CommercialSdk's context, so that context must be
 * available before any use.
 */
package com.telmelix.commercialcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmelix.commercialcommon.core.CommercialSdk;

/**
 * The SDK's shared preferences.
 */
public class PrefStore {

    private PrefStore() {
    }

    public static PrefStore getInstance() {
        return SingletonHolder.instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, without reporting a
        // failure.
        prefs().edit().putInt(key, value).apply();
    }

    private SharedPreferences prefs() {
        return CommercialSdk.getInstance().getContext()
                .getSharedPreferences("commercial_common", Context.MODE_PRIVATE);
    }

    private static class SingletonHolder {
        private static final PrefStore instance = new PrefStore();
    }
}
