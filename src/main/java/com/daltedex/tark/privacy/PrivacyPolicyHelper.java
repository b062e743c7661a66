/*
 * Keeps three privacy choices as booleans in the "privacy_policy" preferences and picks the policy
 * address for the user's region. getInst hands back one shared helper bound to the application
 * context. getCurrentCountryRegions maps a two-letter country code to a region name, and
 * getPrivacyPolicyURL uses that name to pick one of the app config's region addresses. support and
 * needShow are derived from that address and the accepted flag.
 */
package com.daltedex.tark.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The user's privacy choices (policy accepted, usage collection, personalized ads), kept in
 * preferences, and the region the policy applies to.
 */
public class PrivacyPolicyHelper {

    private static final String PREFS_NAME = "privacy_policy";
    private static final String KEY_ACCEPTED = "accepted";
    private static final String KEY_USAGE_COLLECT = "usage_collect_enabled";
    private static final String KEY_SUBSCRIBE_ADVERTISEMENT = "subscribe_advertisement_enabled";
    /**
     * 30 lower-case codes; the lookup lowers the country first, so "DE" from a locale still
     * matches.
     */
    private static final List<String> EEA_COUNTRIES = Arrays.asList("at", "be", "bg", "hr", "cy", "cz",
            "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt",
            "ro", "sk", "si", "es", "se", "is", "li", "no");

    private static PrivacyPolicyHelper sInst;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private PrivacyPolicyHelper(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrivacyPolicyHelper getInst(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is made when none exists or when the application context differs from the
        // one held. synchronized keeps two threads from each creating one at once.
        if (sInst == null || sInst.mContext != appContext) {
            sInst = new PrivacyPolicyHelper(appContext);
        }
        return sInst;
    }

    public boolean isAccepted() {
        return mPrefs.getBoolean(KEY_ACCEPTED, false);
    }

    public void setAccepted(boolean accepted) {
        mPrefs.edit().putBoolean(KEY_ACCEPTED, accepted).apply();
    }

    public boolean isUsageCollectEnabled() {
        // Defaults to true, so collection counts as enabled until the user turns it off;
        // personalized ads below default the same way, while accepted defaults to false.
        return mPrefs.getBoolean(KEY_USAGE_COLLECT, true);
    }

    public void setUsageCollectEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_USAGE_COLLECT, enabled).apply();
    }

    public boolean isSubscribeAdvertisementEnabled() {
        return mPrefs.getBoolean(KEY_SUBSCRIBE_ADVERTISEMENT, true);
    }

    /**
     * Stores the choice and tells the app's config whether personalized collection is allowed.
     */
    public void setSubscribeAdvertisementEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_SUBSCRIBE_ADVERTISEMENT, enabled).apply();
        // The preference is saved first, so the choice is kept even when no config is present to
        // be told.
        if (bbase.ibc() != null) {
            bbase.ibc().allowPersonalizedUsageCollect(enabled);
        }
    }

    /**
     * The policy is supported when the app gives a policy address for the user's region.
     */
    public boolean support() {
        // Region and config are read on every call, so a change of SIM or locale can change the
        // answer; both null and "" count as unsupported.
        return !TextUtils.isEmpty(getPrivacyPolicyURL());
    }

    public boolean needShow() {
        return support() && !isAccepted();
    }

    /**
     * @return "CHINA", "US", "EEA" or "OTHER", from the SIM's country, else the network's, else
     * the locale's
     */
    public String getCurrentCountryRegions() {
        String country = null;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Lower-cased with a fixed English locale so the result does not depend on the device
        // language. For example, an empty SIM code and a network code of "FR" give "fr", then
        // "EEA"; empty results from all three sources give "OTHER".
        country = country == null ? "" : country.toLowerCase(Locale.ENGLISH);
        if ("cn".equals(country)) {
            return "CHINA";
        } else if ("us".equals(country)) {
            return "US";
        } else if (EEA_COUNTRIES.contains(country)) {
            return "EEA";
        }
        return "OTHER";
    }

    /**
     * The app's privacy policy address for the user's region, or null when the app gives none.
     */
    public String getPrivacyPolicyURL() {
        IBConfig config = bbase.ibc();
        IRegionURL urls = config == null ? null : config.getPrivacyPolicyURL();
        if (urls == null) {
            return null;
        }
        // getCurrentCountryRegions returns only four literals, never null, so the default branch
        // catches only "OTHER".
        switch (getCurrentCountryRegions()) {
            case "CHINA":
                return urls.getCN();
            case "US":
                return urls.getUS();
            case "EEA":
                return urls.getEEA();
            default:
                return urls.getOther();
        }
    }

    public String getFeedBackEmailAddress() {
        return bbase.ibc() == null ? null : bbase.ibc().getFeedBackEmailAddress();
    }

    public void recordUsage(String type, String path, String value) {
        bbase.usage().record(type, path, value);
    }
}
