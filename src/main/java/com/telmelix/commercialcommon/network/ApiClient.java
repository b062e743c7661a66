/*
 * Singleton that hands out the news service; each call goes through NetworkClient, which builds a
 * new service when the config's base URL has changed.
 */
package com.telmelix.commercialcommon.network;

import com.telmelix.commercialcommon.network.service.TCNewsService;

/**
 * Gives the news service of the product's server.
 */
public class ApiClient {

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    public TCNewsService getNewsService() {
        return NetworkClient.getInstance().getApi();
    }

    private static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }
}
