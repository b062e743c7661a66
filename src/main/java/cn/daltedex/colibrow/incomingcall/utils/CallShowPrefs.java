/*
 * Stores the incoming-call display choices in the private preferences file "incoming_call_save",
 * behind a singleton created on first use. Each setter writes one key through putString or
 * putBoolean, and each getter reads it back with a fixed default, so callers see null for these
 * keys only if null was stored. Writes use apply, so later reads see the new value at once while
 * the disk write happens in the background.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CallShowPrefs {

    private final static String CURRENT_STYLE = "current_style";
    private final static String CURRENT_STYLE_TYPE = "current_style_type";
    private final static String CURRENT_STYLE_IS_ONLINE = "current_style_is_online";
    private final static String CURRENT_STYLE_PACKAGE_NAME = "current_style_package_name";
    private static CallShowPrefs instance;
    private SharedPreferences prefs;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads from both building it. The application context is kept so the
     * singleton does not hold on to an Activity.
     */
    public static CallShowPrefs getInstance(Context context) {
        if (instance == null)
            synchronized (CallShowPrefs.class) {
                if (instance == null)
                    instance = new CallShowPrefs(context.getApplicationContext());
            }
        return instance;
    }

    public void setCurrentStyle(String name) {
        putString(CURRENT_STYLE, name);
    }

    public void setCurrentStyleType(String type) {
        putString(CURRENT_STYLE_TYPE, type);
    }

    public void setCurrentStyleOnline(boolean isOnline) {
        putBoolean(CURRENT_STYLE_IS_ONLINE, isOnline);
    }

    public void setCurrentStylePackageName(String packageName) {
        putString(CURRENT_STYLE_PACKAGE_NAME, packageName);
    }

    public String getCurrentStyle() {
        return getString(CURRENT_STYLE, "");
    }


    public String getCurrentStyleType() {
        return getString(CURRENT_STYLE_TYPE, "");
    }

    public boolean isCurrentStyleOnline() {
        // Defaults to true when nothing has been stored yet.
        return getBoolean(CURRENT_STYLE_IS_ONLINE, true);
    }

    public String getCurrentStylePackageName() {
        return getString(CURRENT_STYLE_PACKAGE_NAME, "");
    }

    public boolean isCurrentStyleVideo() {
        // Compares the stored type with "video"; the empty default gives false.
        return "video".equals(getCurrentStyleType());
    }

    private final static String IS_GUIDE_SHOWN = "is_guide_shown";

    public void setGuideShown(boolean isShow) {
        putBoolean(IS_GUIDE_SHOWN, isShow);
    }

    public boolean isGuideShown() {
        return getBoolean(IS_GUIDE_SHOWN, false);
    }

    private final static String IS_USER_CLICK_STYLE = "is_user_click_style";

    public void markStyleClicked(String styleName) {
        // Each style gets its own key, e.g. style "wave" is stored under
        // "is_user_click_style_wave".
        String key = TextUtils.concat(IS_USER_CLICK_STYLE, "_", styleName).toString();
        putBoolean(key, true);
    }

    public boolean isStyleClicked(String styleName) {
        String key = TextUtils.concat(IS_USER_CLICK_STYLE, "_", styleName).toString();
        return getBoolean(key, false);
    }

    private final static String ICON_VERSION = "icon_verison";

    public void setIconVersion(String version) {
        putString(ICON_VERSION, version);
    }

    public String getIconVersion() {
        // Returns "-1" before any version has been stored.
        return getString(ICON_VERSION, "-1");
    }

    private final static String IS_UPLOAD_OLD_VIDEO = "is_upload_old_video";

    public void setUploadOldVideo(boolean uploaded) {
        putBoolean(IS_UPLOAD_OLD_VIDEO, uploaded);
    }

    public boolean isUploadOldVideo() {
        return getBoolean(IS_UPLOAD_OLD_VIDEO, false);
    }


    private CallShowPrefs() {

    }

    private CallShowPrefs(Context context) {
        // Every accessor below reads and writes this one file.
        prefs = context.getSharedPreferences("incoming_call_save", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().
                putBoolean(key, value)
                .apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().
                putString(key, value)
                .apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }


}
