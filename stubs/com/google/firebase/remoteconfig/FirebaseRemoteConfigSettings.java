/*
 * Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config, not served
 * here): the stand-in FirebaseRemoteConfig keeps them and reaches no server either way.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    /**
     * Unlike Firebase's Builder, this one offers no setters.
     */
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
