package com.telmelix.commercialcommon.suggestion.hotword;

/**
 * A hotword, the template its link was built from and the link.
 */
public class HotwordData {
    /**
     * HotwordManager stores these with Gson, so the field names are the stored JSON keys.
     */
    public String word;
    public String originUrl;
    public String clickUrl;
}
