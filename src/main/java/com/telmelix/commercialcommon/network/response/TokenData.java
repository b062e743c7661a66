package com.telmelix.commercialcommon.network.response;

/**
 * A news token and its lifetime in seconds.
 */
public class TokenData {
    public String token;
    /**
     * Counts seconds, unlike the milliseconds in UrlConf.expireTime.
     */
    public long expiresIn;
}
