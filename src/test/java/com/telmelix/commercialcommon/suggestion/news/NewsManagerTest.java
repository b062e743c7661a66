/*
 * Tests NewsManager against a local MockWebServer. A first load fetches a token and then the news
 * feed with that token, and drops items marked restricted or unavailable. The result is kept in
 * memory by CacheManager and on disk by DiskCache under NEWS_KEY. setUp points CommercialSdk at
 * the server and removes both cache keys from both caches, so each test starts by going to the
 * network. tearDown stops the manager's periodic refresh before the server shuts down.
 */
package com.telmelix.commercialcommon.suggestion.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.LruCache;

import com.telmelix.commercialcommon.core.CommercialSdk;
import com.telmelix.commercialcommon.utils.cache.CacheManager;
import com.telmelix.commercialcommon.utils.cache.DiskCache;
import com.telmelix.commercialcommon.utils.error.BaseException;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsManagerTest {
    private static final String NEWS_KEY = NewsItem.class.getName();
    private final MockWebServer server = new MockWebServer();
    /**
     * A shared singleton, so anything it starts is stopped in tearDown rather than left running
     * against a closed server.
     */
    private final NewsManager manager = NewsManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server.start();
        CommercialSdk.getInstance().init(RuntimeEnvironment.getApplication(), new CommercialSdk.Config()
                .setBaseUrl(server.url("/").toString()).setToken("app-1").setRegion("US").setLanguage("en"));
        for (String key : new String[] {"news_save_key", NEWS_KEY}) {
            CacheManager.getInstance().remove(key);
            DiskCache.getInstance().remove(key);
        }
    }

    @After
    public void tearDown() throws Exception {
        manager.stopPeriodicRefresh();
        server.shutdown();
    }

    private void enqueueToken(String token) {
        // Each token response declares a 3600-second lifetime.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"token\":\"" + token + "\",\"expiresIn\":3600}}"));
    }

    private void enqueueNews(int code, String title) {
        // Each feed response holds three items, and only the titled one should survive the filter.
        // The message is "m" plus the code, so code 7 gives "m7", and the requestId is "req-" plus
        // the title.
        server.enqueue(new MockResponse().setBody("{\"code\":" + code + ",\"message\":\"m" + code
                + "\",\"requestId\":\"req-" + title + "\",\"data\":["
                + "{\"title\":\"" + title + "\",\"commentInfo\":{\"count\":3},\"coverImageList\":[{\"url\":\"http://img/1\"}]},"
                + "{\"title\":\"restricted\",\"restricted\":true,\"commentInfo\":{},\"coverImageList\":[]},"
                + "{\"title\":\"gone\",\"unavailable\":true,\"commentInfo\":{},\"coverImageList\":[]}]}"));
    }

    private HttpUrl feedUrl() throws InterruptedException {
        // Waits up to 5 s for the next request, asserts it went to the feed path and returns its
        // URL.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/news/feed", request.getRequestUrl().encodedPath());
        return request.getRequestUrl();
    }

    /** When the memory copy of the news ends, read from its cache entry; -1 for never. */
    private static long memoryExpiry() throws Exception {
        // Reads the private LRU map and the entry's expireTime by reflection; this breaks if those
        // field names change, and fails if no entry is stored under NEWS_KEY.
        Field cache = CacheManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        Object entry = ((LruCache<?, ?>) cache.get(CacheManager.getInstance())).snapshot().get(NEWS_KEY);
        Field expireTime = entry.getClass().getDeclaredField("expireTime");
        expireTime.setAccessible(true);
        return expireTime.getLong(entry);
    }

    @Test
    public void tokenAndNewsAreFetchedFilteredCachedAndRefreshed() throws Exception {
        enqueueToken("tk-1");
        enqueueNews(0, "first");
        List<NewsItem> news = manager.getNews().blockingFirst();
        // Three items were served, and one remains after the restricted and unavailable ones are
        // dropped.
        assertEquals(1, news.size());
        assertEquals("first", news.get(0).title);
        assertEquals("req-first", news.get(0).requestId);
        assertEquals("http://img/1", news.get(0).picUrl);

        // The first request is the token call, carrying the configured app token "app-1" in its
        // header.
        assertEquals("app-1", server.takeRequest().getHeader("app_token"));
        HttpUrl feed = feedUrl();
        // All feed parameters are joined with "|" for one comparison: platform android, category
        // __all__, region and language from the config, type nr, and the token from the token
        // response.
        assertEquals("android|__all__|US|en|nr|tk-1", feed.queryParameter("platform") + "|" + feed.queryParameter("category")
                + "|" + feed.queryParameter("region") + "|" + feed.queryParameter("language")
                + "|" + feed.queryParameter("type") + "|" + feed.queryParameter("token"));

        // Served from memory, then from disk, with no further request.
        assertEquals("first", manager.getNews().blockingFirst().get(0).title);
        // Only the memory copy is removed, so the next read must come from disk.
        CacheManager.getInstance().remove(NEWS_KEY);
        assertEquals("first", manager.getNews().blockingFirst().get(0).title);
        long expiry = memoryExpiry(); // the disk copy, back in memory, ends within the hour
        // The disk copy put back in memory gets an end time rather than -1, no later than an hour
        // from now.
        assertTrue(expiry != -1 && expiry <= System.currentTimeMillis() + 3600 * 1000L);
        // Two requests in all, one token and one feed, so neither cached read touched the network.
        assertEquals(2, server.getRequestCount());

        // refresh drops the cache; the restarted refresh loads again with the cached token.
        enqueueNews(0, "second");
        // Only a news response is queued, and the feed request carries tk-1, so no new token is
        // fetched.
        manager.refresh();
        assertEquals("tk-1", feedUrl().queryParameter("token"));
        List<NewsItem> cached = null;
        // The reload runs in the background, so the test polls the memory cache up to 100 times 50
        // ms, about 5 s.
        for (int i = 0; i < 100 && cached == null; i++) {
            Thread.sleep(50);
            cached = CacheManager.getInstance().get(NEWS_KEY);
        }
        assertEquals("second", cached.get(0).title);
    }

    @Test
    public void expiredTokenIsReplacedOnceAndOtherServerErrorsFail() throws Exception {
        enqueueToken("tk-1");
        // Code 1001 makes the manager fetch a new token and retry the feed once, which takes four
        // requests.
        enqueueNews(1001, "expired");
        enqueueToken("tk-2");
        enqueueNews(0, "fresh");
        assertEquals("fresh", manager.loadNews().blockingFirst().get(0).title);
        // Skips the token request so that feedUrl() reads the feed request after it.
        server.takeRequest();
        assertEquals("tk-1", feedUrl().queryParameter("token"));
        server.takeRequest();
        assertEquals("tk-2", feedUrl().queryParameter("token"));

        enqueueNews(7, "broken");
        // Code 7 fails with a BaseException whose message is the server's "m7" and is not retried.
        // The count reaches 5 (four earlier plus this one), and the cache still holds the last
        // good load.
        manager.loadNews().test().awaitDone(5, TimeUnit.SECONDS)
                .assertError(e -> e instanceof BaseException && "m7".equals(e.getMessage()));
        assertEquals(5, server.getRequestCount());
        assertTrue(CacheManager.getInstance().get(NEWS_KEY) != null);
    }
}
