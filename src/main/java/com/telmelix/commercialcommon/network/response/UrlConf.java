package com.telmelix.commercialcommon.network.response;

/**
 * A search template with "${query}" as the placeholder, its expiry in milliseconds and whether it
 * is enabled.
 */
public class UrlConf {
    public String url;
    /**
     * Counts milliseconds, unlike the seconds in TokenData.expiresIn and DiskCache.put.
     */
    public long expireTime;
    public boolean enabled;
}
