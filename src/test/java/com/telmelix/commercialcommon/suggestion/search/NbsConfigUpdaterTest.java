/*
 * Tests the NBS and LSS config updaters against a local server. On code 0 with a non-empty url,
 * run() stores the template in NbsUrlCache and under DiskCache "nbs_url". It also stores the
 * next-update interval in minutes and rewrites the saved hotword links to the new template. The
 * listener turns each outcome into "success" or "failed" in a queue, which runAndWait reads with a
 * 5 s timeout. init reconfigures CommercialSdk with a config setting, which decides whether an
 * updater is active.
 */
package com.telmelix.commercialcommon.suggestion.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmelix.commercialcommon.core.CommercialSdk;
import com.telmelix.commercialcommon.suggestion.hotword.HotwordData;
import com.telmelix.commercialcommon.suggestion.hotword.HotwordManager;
import com.telmelix.commercialcommon.utils.ConfigType;
import com.telmelix.commercialcommon.utils.PrefStore;
import com.telmelix.commercialcommon.utils.alarm.AlarmTask;
import com.telmelix.commercialcommon.utils.cache.DiskCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NbsConfigUpdaterTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * A blocking queue, so the test can wait for a callback made from another thread.
     */
    private final LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    private final AlarmTask.Listener listener = new AlarmTask.Listener() {
        @Override
        public void onFetchSuccess(AlarmTask task) {
            outcomes.add("success");
        }

        @Override
        public void onFetchFailed(AlarmTask task) {
            outcomes.add("failed");
        }
    };
    private final NbsConfigUpdater updater = new NbsConfigUpdater(listener);

    @Before
    public void setUp() throws Exception {
        server.start();
        init(ConfigType.NBS_CONFIG.type);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void init(int configSetting) {
        CommercialSdk.getInstance().init(RuntimeEnvironment.getApplication(), new CommercialSdk.Config()
                .setBaseUrl(server.url("/").toString()).setConfigSetting(configSetting));
    }

    private String runAndWait() throws InterruptedException {
        updater.run();
        // Returns null if neither callback arrives within 5 s.
        return outcomes.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void servedTemplateIsSetKeptOnDiskAndRewritesHotwordLinks() throws Exception {
        HotwordData hotword = new HotwordData();
        hotword.word = "red shoes";
        hotword.originUrl = "https://old.test/?q=${query}";
        // The hotword is saved with the old template, so the update can be seen rewriting it.
        HotwordManager.getInstance().saveHotwords(Collections.singletonList(hotword), 600, ConfigType.NBS_CONFIG);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"https://nbs.test/s?q=${query}\","
                + "\"expireTime\":86400000,\"enabled\":true}}"));

        assertEquals("success", runAndWait());
        // The request body names the NBS config.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"NBS\""));
        assertEquals("https://nbs.test/s?q=${query}", NbsUrlCache.getInstance().getUrl());
        assertEquals("https://nbs.test/s?q=${query}", DiskCache.getInstance().get("nbs_url"));
        // expireTime 86400000 ms divided by 60000 gives 1440 minutes.
        assertEquals(1440, PrefStore.getInstance().getInt("nbs_interval", -1)); // a day in minutes
        List<HotwordData> loaded = new ArrayList<>();
        HotwordManager.getInstance().loadHotwords(true, ConfigType.NBS_CONFIG, loaded::addAll);
        assertEquals("https://nbs.test/s?q=${query}", loaded.get(0).originUrl);
        // clickUrl fills ${query} with the encoded word, the space becoming %20.
        assertEquals("https://nbs.test/s?q=red%20shoes", loaded.get(0).clickUrl);

        // The next update is a day away: running again fetches nothing.
        updater.run();
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void lssTemplateKeepsItsIntervalInMinutes() throws Exception {
        // Reinitialised with the LSS setting so that LssConfigUpdater is the active one.
        init(ConfigType.LSS_CONFIG.type);
        LssConfigUpdater lss = new LssConfigUpdater(listener);
        // An empty url leaves the shared template as it was.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"\",\"expireTime\":86400000}}"));
        lss.run();
        assertEquals("success", outcomes.poll(5, TimeUnit.SECONDS));
        // The same conversion applies: 86400000 ms is stored as 1440 minutes under "lss_interval".
        assertEquals(1440, PrefStore.getInstance().getInt("lss_interval", -1));
    }

    @Test
    public void otherCodeChangesNothingFailedCallReportsAndInactiveConfigSkips() throws Exception {
        init(ConfigType.LSS_CONFIG.type);
        // Under the LSS setting the NBS updater is inactive, and run() sends no request.
        assertFalse(updater.isConfigActive());
        updater.run();
        assertEquals(0, server.getRequestCount());

        init(ConfigType.NBS_CONFIG.type);
        assertTrue(updater.isConfigActive());
        String url = NbsUrlCache.getInstance().getUrl();
        server.enqueue(new MockResponse().setBody("{\"code\":3,\"data\":{\"url\":\"https://other.test/?q=${query}\"}}"));
        // Code 3 still reports success, but the template is unchanged and no interval is stored;
        // the -1 default shows the key was never written.
        assertEquals("success", runAndWait());
        assertEquals(url, NbsUrlCache.getInstance().getUrl());
        assertEquals(-1, PrefStore.getInstance().getInt("nbs_interval", -1));

        server.enqueue(new MockResponse().setResponseCode(500));
        // An HTTP 500 reports failed; the count is 2, the code 3 call plus this one.
        assertEquals("failed", runAndWait());
        assertEquals(2, server.getRequestCount());
    }
}
