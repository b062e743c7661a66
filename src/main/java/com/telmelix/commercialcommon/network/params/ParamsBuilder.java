/*
 * Each setter stores one fixed key and returns the builder for chaining. put skips null values,
 * and a later call with the same key replaces the earlier value.
 */
package com.telmelix.commercialcommon.network.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the header or query parameters of a news request; a null value is left out.
 */
public class ParamsBuilder {
    private final Map<String, String> params = new HashMap<>();

    public ParamsBuilder setAppToken(String appToken) {
        return put("app_token", appToken);
    }

    public ParamsBuilder setPlatform(String platform) {
        return put("platform", platform);
    }

    public ParamsBuilder setCategory(String category) {
        return put("category", category);
    }

    public ParamsBuilder setRegion(String region) {
        return put("region", region);
    }

    public ParamsBuilder setLanguage(String language) {
        return put("language", language);
    }

    public ParamsBuilder setType(String type) {
        return put("type", type);
    }

    public ParamsBuilder setToken(String token) {
        return put("token", token);
    }

    public Map<String, String> build() {
        // Returns the builder's own map, not a copy, so later setter calls change a map already
        // handed out.
        return params;
    }

    private ParamsBuilder put(String key, String value) {
        // An empty string is kept; only null is left out.
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }
}
