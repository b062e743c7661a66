/*
 * Caches one Retrofit news service, with Gson conversion and RxJava 2 call adapting, along with
 * the base URL it was built for.
 */
package com.telmelix.commercialcommon.network;

import com.telmelix.commercialcommon.core.CommercialSdk;
import com.telmelix.commercialcommon.network.service.TCNewsService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the product's server, built for the base URL in the SDK config and built
 * again when that setting changes.
 */
public class NetworkClient {
    private TCNewsService api;
    private String apiBaseUrl;

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * synchronized so two threads cannot both build and assign the service at once.
     */
    public synchronized TCNewsService getApi() {
        String baseUrl = CommercialSdk.getInstance().getConfig().getBaseUrl();
        // The base URL is read fresh on each call and must be set before the first call, since
        // equals is called on it; Retrofit also requires it to end in "/".
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(TCNewsService.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }

    private static class SingletonHolder {
        private static final NetworkClient instance = new NetworkClient();
    }
}
