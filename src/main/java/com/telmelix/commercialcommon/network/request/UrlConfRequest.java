package com.telmelix.commercialcommon.network.request;

/**
 * Asks the server for the search template of one type ("NBS" or "LSS").
 */
public class UrlConfRequest {
    /**
     * Sent as the request body of getUrlConf.
     */
    public final String type;

    public UrlConfRequest(String type) {
        this.type = type;
    }
}
