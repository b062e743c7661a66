/*
 * Caches the NBS search-URL template as a lazily created singleton, persisted in DiskCache under
 * "nbs_url". setUrl writes both copies, and prefetch loads the disk copy on a background thread if
 * memory is still empty. Search URLs are built by substituting the keyword for ${query}. A Google
 * search template is used whenever no template is cached.
 */
package com.telmelix.commercialcommon.suggestion.search;

import android.text.TextUtils;

import com.telmelix.commercialcommon.utils.cache.DiskCache;

import java.util.regex.Matcher;

public class NbsUrlCache {
    private volatile String cachedUrl;
    private boolean enabled;

    private NbsUrlCache() {
        enabled = false;
    }

    public static NbsUrlCache getInstance() {
        return NbsUrlCacheHolder.instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void prefetch() {
        new Thread(this::loadUrl).start();
    }

    /**
     * Example: the keyword "a b$c" becomes "a%20b$c" inserted literally in place of the first
     * ${query}. quoteReplacement stops the $ being read as a group reference.
     */
    public String buildSearchUrl(String keyword) {
        return TextUtils.isEmpty(cachedUrl) ? "https://www.google.com/search?q=${query}".replaceFirst("\\$\\{query\\}", Matcher.quoteReplacement(keyword.replace(" ", "%20"))) : cachedUrl.replaceFirst("\\$\\{query\\}", Matcher.quoteReplacement(keyword.replace(" ", "%20")));
    }

    public String getUrl() {
        return TextUtils.isEmpty(cachedUrl) ? "https://www.google.com/search?q=${query}" : cachedUrl;
    }

    /**
     * Empty or null input is dropped so that a bad reply cannot erase a working template. The
     * expiry is in seconds.
     */
    public synchronized void setUrl(String url, int expire) {
        if (!TextUtils.isEmpty(url)) {
            cachedUrl = url;
            DiskCache.getInstance().put("nbs_url", url, expire);
        }
    }

    /**
     * Reads disk only when nothing is in memory, and it holds the same lock as setUrl, so a
     * concurrent setUrl cannot be overwritten by the stored value. Exceptions leave cachedUrl
     * unchanged.
     */
    private synchronized String loadUrl() {
        String templateUrl = null;
        try {
            if (cachedUrl == null) {
                cachedUrl = DiskCache.getInstance().get("nbs_url");
                templateUrl = cachedUrl;
            } else {
                templateUrl = cachedUrl;
            }
        } catch (Exception e) {
        }
        return templateUrl;
    }

    private static class NbsUrlCacheHolder {
        private static final NbsUrlCache instance = new NbsUrlCache();
    }
}
