package cn.daltedex.colibrow.incomingcall.ad;

import android.content.Context;

/**
 * Stand-in for the call-show library's ad slot (the ad mediation can't be had here): preloading
 * and releasing hold nothing, and showAd answers that no ad was shown.
 */
public class AdManager {

    public static void preloadAd(Context context) {
    }

    public static void releaseAd(Context context) {
    }

    /**
     * @return whether an ad was shown (the detail screen then asks for permissions on resume)
     */
    public static boolean showAd(Context context) {
        return false;
    }
}
