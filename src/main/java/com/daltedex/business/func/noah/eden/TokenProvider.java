package com.daltedex.business.func.noah.eden;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.UUID;

/**
 * The token the SDK's servers know this user by: the app's login token when it has one, else a
 * device token made once and kept.
 */
public class TokenProvider {

    private static final String PREFS_NAME = "bbase_token";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    public static String getToken(Context context) {
        // Before initBBaseApp there is no config, so the device token is used.
        String loginToken = bbase.ibc() == null ? null : bbase.ibc().getLoginToken();
        if (!TextUtils.isEmpty(loginToken)) {
            return loginToken;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_DEVICE_TOKEN, null);
        // Made on first need and kept in prefs, so later calls return the same UUID until app data
        // is cleared.
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        return token;
    }
}
