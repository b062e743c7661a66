/*
 * Supplies the building blocks of the suggestion pipeline. urlMapper turns a (term, maxItems) pair
 * into a Google suggest request URL. fetchSuggestions opens that URL, parses the XML reply and
 * emits at most maxItems suggestion strings. parseCharset picks the reply's encoding, and
 * cleanQueries drops null and blank terms. Disposing a fetch disconnects its HTTP connection.
 */
package com.telmelix.commercialcommon.suggestion.search;

import android.support.v4.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class SuggestionNetwork {

    /**
     * The term is trimmed and form-encoded as UTF-8, and maxItems passes through unchanged. For
     * example, " red shoes " becomes "...&q=red+shoes".
     */
    static final Function<Pair<String, Integer>, Pair<String, Integer>> urlMapper = pair ->
            Pair.create("https://suggestqueries.google.com/complete/search?client=toolbar&q="
                    .concat(URLEncoder.encode(pair.first.trim(), "UTF-8")), pair.second);

    static Observable<List<String>> fetchSuggestions(final Pair<String, Integer> request) {

        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            // This field is shared between the fetching thread and the cancel callback, which is
            // why disconnect is synchronized.
            private HttpURLConnection connection;

            private synchronized void disconnect() {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }

            @Override
            public void subscribe(ObservableEmitter<List<String>> s) throws Exception {

                // Disposing the subscription disconnects the connection, which interrupts a
                // blocking connect or read.
                s.setCancellable(this::disconnect);

                final int maxItems = request.second;
                final String urlS = request.first;

                List<String> completions = new ArrayList<>();
                connection = null;
                try {
                    connection = (HttpURLConnection) new URL(urlS).openConnection();
                    // The 800 ms limit applies only to connecting. No read timeout is set.
                    connection.setConnectTimeout(800);
                    connection.connect();
                    try (InputStream input = connection.getInputStream()) {

                        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                        xmlFactoryObject.setNamespaceAware(false);
                        XmlPullParser parser = xmlFactoryObject.newPullParser();
                        parser.setInput(input, parseCharset(connection.getContentType()));
                        int event = parser.getEventType();

                        while (event != XmlPullParser.END_DOCUMENT) {

                            // read up to max items
                            if (completions.size() >= maxItems) break;

                            if ((event == XmlPullParser.START_TAG)
                                    && (parser.getName().equalsIgnoreCase("suggestion"))) {
                                // The first attribute of each suggestion element is taken as the
                                // suggestion text.
                                completions.add(parser.getAttributeValue(0));
                            }
                            event = parser.next();
                        }

                        // One list is emitted, followed by completion.
                        s.onNext(completions);
                        s.onComplete();

                    }
                } catch (Exception e) {
                    // After disposal, errors such as those caused by the disconnect are dropped
                    // instead of being delivered.
                    if (!s.isDisposed()) {
                        s.onError(e);
                    }
                } finally {
                    // Runs on success, on error and after cancellation, so the connection is
                    // released in all three cases.
                    disconnect();
                }

            }

        });

    }

    // parse charset from Content-Type, missing header defaults to ISO-8859-1
    static String parseCharset(String contentType) {

        // Example: "text/xml; Charset=UTF-8" yields "utf-8". If several charset parameters appear,
        // the last one wins. A null header or one without a charset gives ISO-8859-1.
        String charset = "";
        for (String param : (contentType != null) ? contentType.split(";") : new String[0]) {
            param = param.trim().toLowerCase();
            if (param.startsWith("charset=")) charset = param.substring("charset=".length());
        }

        if (charset.length() == 0) charset = "ISO-8859-1";

        return charset;
    }

    static ObservableTransformer<String, String> cleanQueries() {
        // Nulls are removed before trim, and strings left empty after trimming are removed too.
        // For example, "  " is dropped and " ab " becomes "ab".
        return s -> s
                .filter(o -> o != null)
                .map(String::trim)
                .filter(q -> !q.isEmpty());
    }

    static <T> T requireNonNull(T obj, String message) {
        if (obj == null) throw new NullPointerException(message);
        return obj;
    }

}
