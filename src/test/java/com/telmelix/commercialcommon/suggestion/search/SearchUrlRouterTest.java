/*
 * Tests SearchUrlRouter. buildSearchUrl puts the encoded keyword into the template for a config
 * type, or into Google's search URL when no type is given or no template is loaded. prefetchAll
 * reads saved templates from DiskCache in the background. getQueryParam returns a decoded query
 * parameter.
 */
package com.telmelix.commercialcommon.suggestion.search;

import static org.junit.Assert.assertEquals;

import com.telmelix.commercialcommon.core.CommercialSdk;
import com.telmelix.commercialcommon.utils.ConfigType;
import com.telmelix.commercialcommon.utils.cache.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchUrlRouterTest {
    private static final String GOOGLE = "https://www.google.com/search?q=";

    @Test
    public void keywordGoesIntoCachedTemplateOrGoogleAndPrefetchReadsSavedTemplates() throws Exception {
        CommercialSdk.getInstance().init(RuntimeEnvironment.getApplication(), new CommercialSdk.Config());
        SearchUrlRouter router = SearchUrlRouter.getInstance();
        // The space becomes %20, while "$1" and the backslash pass through literally, so the
        // keyword is not treated as a regex replacement pattern.
        assertEquals(GOOGLE + "red%20shoes%20$1\\", router.buildSearchUrl("red shoes $1\\", null));

        // Nothing sets the LSS template elsewhere: until prefetch reads it, Google's is used.
        DiskCache.getInstance().put("lss_url", "https://lss.test/s?k=${query}&x=1", 60);
        DiskCache.getInstance().put("nbs_url", "https://nbs.test/?q=${query}", 60);
        assertEquals(GOOGLE + "cat", router.buildSearchUrl("cat", ConfigType.LSS_CONFIG));
        router.prefetchAll();
        // prefetchAll loads in the background, so the test polls up to 100 times 50 ms until the
        // LSS template replaces Google's.
        for (int i = 0; i < 100 && router.getUrl(ConfigType.LSS_CONFIG).startsWith(GOOGLE); i++) {
            Thread.sleep(50);
        }
        assertEquals("https://lss.test/s?k=red%20shoes&x=1", router.buildSearchUrl("red shoes", ConfigType.LSS_CONFIG));

        // The NBS template is set in its cache directly rather than through prefetch.
        NbsUrlCache.getInstance().setUrl("https://nbs.test/?q=${query}", 60);
        assertEquals("https://nbs.test/?q=a%20$1\\", router.buildSearchUrl("a $1\\", ConfigType.NBS_CONFIG));

        assertEquals("red shoes", SearchUrlRouter.getQueryParam("https://nbs.test/s?aq=1&q=red%20shoes", "q"));
    }
}
