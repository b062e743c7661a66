/*
 * Tests search suggestions. SuggestionNetwork.urlMapper turns a (term, max) pair into the fixed
 * suggestion URL. fetchSuggestions fetches that URL and parses the XML into at most max strings.
 * SuggestionQuery's transformer maps a stream of keys to responses and keeps going after a failed
 * key. The tests that reach the network use a local server, or a proxy with no listener, rather
 * than the real suggestion host.
 */
package com.telmelix.commercialcommon.suggestion.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.Pair;

import com.telmelix.commercialcommon.network.response.SuggestionResponse;

import io.reactivex.subjects.PublishSubject;

import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search suggestions: the fixed suggestion URL is built only; fetch and parse run against a local server. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionQueryTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void termBecomesEncodedUrlAndServedXmlGivesAtMostMaxCompletionsInOrder() throws Exception {
        // The term is trimmed, spaces become "+" and "&" becomes %26; the limit of 2 does not
        // appear in the URL.
        assertEquals("https://suggestqueries.google.com/complete/search?client=toolbar&q=new+york%26co",
                SuggestionNetwork.urlMapper.apply(Pair.create("  new york&co ", 2)).first);

        server.enqueue(new MockResponse().setHeader("Content-Type", "text/xml; Charset=UTF-8").setBody(
                "<toplevel><CompleteSuggestion><suggestion data=\"new york\"/></CompleteSuggestion>"
                        + "<CompleteSuggestion><suggestion data=\"new york café\"/></CompleteSuggestion>"
                        + "<CompleteSuggestion><suggestion data=\"new yorker\"/></CompleteSuggestion></toplevel>"));
        // Three suggestions are served, and the limit of 2 keeps the first two in order; the
        // header names the charset with a capital C and the body holds non-ASCII text.
        assertEquals(Arrays.asList("new york", "new york café"), SuggestionNetwork.fetchSuggestions(
                Pair.create(server.url("/complete/search?q=new+york").toString(), 2)).blockingFirst());
    }

    @Test
    public void failedKeyLeavesLaterKeysQueried() throws Exception {
        // The suggestion host is reached through a proxy on a closed local port, so each request fails here.
        ServerSocket closed = new ServerSocket(0);
        // Binding to port 0 takes a free port; closing it leaves a port with nothing listening.
        closed.close();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            PublishSubject<String> keys = PublishSubject.create();
            List<SuggestionResponse> responses = new ArrayList<>();
            // Every emitted response, failed ones included, is collected in order.
            keys.compose(SuggestionQuery.createTransformer(5)).subscribe(responses::add);
            for (String key : new String[] {"red", "blue"}) {
                int before = responses.size();
                keys.onNext(key);
                // Waits up to about 5 s per key, idling the main looper between waits so results
                // posted to it are delivered.
                for (int i = 0; i < 100 && responses.size() == before; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // Each key yields exactly one response, so the second key is still answered after
                // the first one failed.
                assertEquals(before + 1, responses.size());
            }
        } finally {
            // Cleared in finally so that later tests use no proxy even if an assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void notFoundFailsAsServerErrorAndBlankTermGivesNothing() {
        // The transformer answers SERVER_ERROR for this FileNotFoundException.
        server.enqueue(new MockResponse().setResponseCode(404));
        try {
            SuggestionNetwork.fetchSuggestions(Pair.create(server.url("/complete").toString(), 5)).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            // blockingFirst wraps the checked exception in a RuntimeException; a 404 surfaces as
            // FileNotFoundException.
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }

        // A term of only whitespace completes empty without a request, so the count of 1 is the
        // 404 alone.
        assertTrue(SuggestionQuery.querySuggestions(" \t ", 5).toList().blockingGet().isEmpty());
        assertEquals(1, server.getRequestCount());
    }
}
