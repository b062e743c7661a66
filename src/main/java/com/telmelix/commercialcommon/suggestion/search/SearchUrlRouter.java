/*
 * Picks the search-URL cache for a given ConfigType and offers helpers around it. prefetchAll
 * starts background disk loads for both the NBS and LSS caches. buildSearchUrl and getUrl delegate
 * to NbsUrlCache or LssUrlCache by type. Any other type, including null, gets the Google template.
 * getQueryParam pulls one decoded parameter out of a URL's query string.
 */
package com.telmelix.commercialcommon.suggestion.search;

import com.telmelix.commercialcommon.utils.ConfigType;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;

public class SearchUrlRouter {
    private static final String className = SearchUrlRouter.class.getName();

    private SearchUrlRouter(){

    }

    public void prefetchAll(){
        NbsUrlCache.getInstance().prefetch();
        LssUrlCache.getInstance().prefetch();
    }

    /**
     * The comparisons are written as constant.equals(configType), so a null type does not throw
     * and takes the Google branch.
     */
    public String buildSearchUrl(String keyword, ConfigType configType) {
        String searchUrl;
        if (ConfigType.NBS_CONFIG.equals(configType)) {
            searchUrl = NbsUrlCache.getInstance().buildSearchUrl(keyword);
        } else if (ConfigType.LSS_CONFIG.equals(configType)) {
            searchUrl = LssUrlCache.getInstance().buildSearchUrl(keyword);
        } else {
            searchUrl = "https://www.google.com/search?q=${query}"
                    .replaceFirst("\\$\\{query\\}", Matcher.quoteReplacement(keyword.replace(" ", "%20")));
        }
        return searchUrl;
    }

    /**
     * Starts with the Google template, so any type other than NBS or LSS returns it unchanged.
     */
    public String getUrl(ConfigType configType) {
        String url = "https://www.google.com/search?q=${query}";
        if (ConfigType.NBS_CONFIG.equals(configType)) {
            url = NbsUrlCache.getInstance().getUrl();
        } else if (ConfigType.LSS_CONFIG.equals(configType)) {
            url = LssUrlCache.getInstance().getUrl();
        }
        return url;
    }

    /**
     * Returns the decoded value of the first "&"-separated pair named paramName ("q" does not
     * match "aq=1"). Returns "" on a malformed URL, an unsupported encoding or no
     * match. The URL must have a query string, because a null query makes split throw.
     */
    public static String getQueryParam(String urlString, String paramName){
        try {
            URL url = new URL(urlString);
            String query = url.getQuery();
            String[] array = query.split("&");
            for (String item : array) {
                // Appending "=" lets a bare item such as "q" match as well as "q=...", while
                // "aq=1" does not match "q".
                if ((item + "=").startsWith(paramName + "=")){
                    // URLDecoder turns + into a space and decodes percent escapes. For example,
                    // "q=red+shoes%21" yields "red shoes!".
                    return URLDecoder.decode(item.substring(item.indexOf("=") + 1), "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static SearchUrlRouter getInstance(){
        return SearchUrlRouterHolder.instance;
    }

    private static class SearchUrlRouterHolder{
        private static final SearchUrlRouter instance = new SearchUrlRouter();
    }

}
