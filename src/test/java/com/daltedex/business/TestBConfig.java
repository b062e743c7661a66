/*
 * Supplies bbase with a fixed configuration for tests: many getters return null, false or an empty
 * list, there is one backup mediation entry for ad space 3127, and a test can change the feedback
 * address through a public field.
 */
package com.daltedex.business;

import com.android.utils.hades.sdk.IconAssist;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

/** The app config the SDK's tests hand to bbase: one backup mediation config for ad space 3127. */
public class TestBConfig implements IBConfig {

    public String feedbackAddress = "feedback@example.com";

    public String getLoginToken() { return null; }
    public String targetAppBuildTime() { return "test"; }
    public boolean isDebugMode() { return false; }
    public boolean isVip() { return false; }
    public IBBasePolling getBBasePolling() { return null; }
    public HashMap<Integer, String> getBackupMediationConfigs() {
        // A new map is built on every call, so a caller changing it does not alter what the next
        // call sees.
        HashMap<Integer, String> configs = new HashMap<>();
        configs.put(3127, "{}");
        return configs;
    }
    public HashMap<Integer, String> getBackupFunctionConfigs() { return null; }
    public String getFeedBackEmailAddress() { return feedbackAddress; }
    public IRegionURL getPrivacyPolicyURL() { return null; }
    public IRegionURL getUserAgreementURL() { return null; }
    public String getAppName() { return "Test"; }
    public void allowPersonalizedUsageCollect(boolean allowPersonalized) { }
    public boolean useTokenV2() { return true; }
    public boolean enableIconFeature() { return false; }
    public IconAssist getIconAssist() { return null; }
    public ArrayList<String> getValidPublicKey() { return new ArrayList<>(); }
}
