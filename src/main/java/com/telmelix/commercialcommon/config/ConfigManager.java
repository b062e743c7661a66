package com.telmelix.commercialcommon.config;

import com.telmelix.commercialcommon.core.CommercialSdk;

/**
 * Gives the SDK's config (app token, region, language) to the news requests.
 */
public class ConfigManager {

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    public CommercialSdk.Config getConfig() {
        // The config is read on every call, so a later init() is seen at once.
        return CommercialSdk.getInstance().getConfig();
    }

    /**
     * The holder class creates the instance on first use, and class loading makes that creation
     * thread-safe.
     */
    private static class SingletonHolder {
        private static final ConfigManager instance = new ConfigManager();
    }
}
