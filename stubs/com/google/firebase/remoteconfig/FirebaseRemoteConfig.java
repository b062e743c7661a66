/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here).
 * No Remote Config server is reachable from here: a fetch completes unsuccessfully and getString
 * answers the defaults. A test or run may make getInstance fail (as when no FirebaseApp was
 * initialised) or make a fetch never complete.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private static boolean initFails;
    private static boolean fetchNeverCompletes;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (initFails) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Makes getInstance throw, as without an initialised FirebaseApp. */
    public static synchronized void setInitFails(boolean fails) {
        initFails = fails;
    }

    /** Makes later fetches never complete. */
    public static synchronized void setFetchNeverCompletes(boolean never) {
        fetchNeverCompletes = never;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void setDefaults(Map<String, ?> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, ?> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    /**
     * cacheExpirationSeconds is ignored here. In Firebase, a fetch within that many seconds of the
     * last one answers from its cache.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Task<Void> task = new Task<>();
        if (!fetchNeverCompletes) {
            task.fail(new IOException("no Remote Config server can be reached"));
        }
        return task;
    }

    /** Nothing was ever fetched, so nothing is activated. */
    public boolean activateFetched() {
        return false;
    }
}
