package com.telmelix.commercialcommon.suggestion.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.util.Pair;

import java.io.FileNotFoundException;
import java.util.Arrays;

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
        assertEquals("https://suggestqueries.google.com/complete/search?client=toolbar&q=new+york%26co",
                SuggestionNetwork.urlMapper.apply(Pair.create("  new york&co ", 2)).first);

        server.enqueue(new MockResponse().setHeader("Content-Type", "text/xml; Charset=UTF-8").setBody(
                "<toplevel><CompleteSuggestion><suggestion data=\"new york\"/></CompleteSuggestion>"
                        + "<CompleteSuggestion><suggestion data=\"new york café\"/></CompleteSuggestion>"
                        + "<CompleteSuggestion><suggestion data=\"new yorker\"/></CompleteSuggestion></toplevel>"));
        assertEquals(Arrays.asList("new york", "new york café"), SuggestionNetwork.fetchSuggestions(
                Pair.create(server.url("/complete/search?q=new+york").toString(), 2)).blockingFirst());
    }

    @Test
    public void notFoundFailsAsServerErrorAndBlankTermGivesNothing() {
        // The transformer answers SERVER_ERROR for this FileNotFoundException.
        server.enqueue(new MockResponse().setResponseCode(404));
        try {
            SuggestionNetwork.fetchSuggestions(Pair.create(server.url("/complete").toString(), 5)).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }

        assertTrue(SuggestionQuery.querySuggestions(" \t ", 5).toList().blockingGet().isEmpty());
        assertEquals(1, server.getRequestCount());
    }
}
