package com.daltedex.business.config;

import com.android.utils.hades.sdk.IconAssist;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's configuration handed to the business SDK by {@code bbase.Ext.initBBaseApp}.
 */
public interface IBConfig {

    /**
     * A null or empty token makes TokenProvider fall back to its stored device token.
     */
    String getLoginToken();

    String targetAppBuildTime();

    /**
     * Also gates bbase.log; false silences it.
     */
    boolean isDebugMode();

    boolean isVip();

    IBBasePolling getBBasePolling();

    /**
     * Mediation configs to use while none came from the server, keyed by ad space.
     */
    HashMap<Integer, String> getBackupMediationConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();

    String getFeedBackEmailAddress();

    IRegionURL getPrivacyPolicyURL();

    IRegionURL getUserAgreementURL();

    String getAppName();

    void allowPersonalizedUsageCollect(boolean allowPersonalized);

    boolean useTokenV2();

    boolean enableIconFeature();

    IconAssist getIconAssist();

    ArrayList<String> getValidPublicKey();
}
