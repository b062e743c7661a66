package com.telmelix.commercialcommon.core;

import android.content.Context;

/**
 * Entry of the commercial common SDK: holds the application context and the config the caches,
 * stores and network clients read.
 */
public class CommercialSdk {
    private Context context;
    /**
     * Before init() the config is an empty Config with null fields and zero setting, and
     * getContext() returns null.
     */
    private Config config = new Config();

    private CommercialSdk() {
    }

    public static CommercialSdk getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context, Config config) {
        // Only the application context is kept, so no activity is held.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Settings: the product's server base URL (ending in "/"), the config setting whose low 24 bits
     * name the active ConfigType, and the app token, region and language sent to the news server.
     */
    public static class Config {
        private String baseUrl;
        /**
         * Only the low 24 bits name the ConfigType. For example, 0x01000005 & 0xFFFFFF = 5.
         */
        private int configSetting;
        private String token;
        private String region;
        private String language;

        public String getBaseUrl() {
            return baseUrl;
        }

        public Config setBaseUrl(String baseUrl) {
            // Retrofit rejects a base URL that does not end in "/".
            this.baseUrl = baseUrl;
            return this;
        }

        public int getConfigSetting() {
            return configSetting;
        }

        public Config setConfigSetting(int configSetting) {
            this.configSetting = configSetting;
            return this;
        }

        public String getToken() {
            return token;
        }

        public Config setToken(String token) {
            this.token = token;
            return this;
        }

        public String getRegion() {
            return region;
        }

        public Config setRegion(String region) {
            this.region = region;
            return this;
        }

        public String getLanguage() {
            return language;
        }

        public Config setLanguage(String language) {
            this.language = language;
            return this;
        }
    }

    private static class SingletonHolder {
        private static final CommercialSdk instance = new CommercialSdk();
    }
}
