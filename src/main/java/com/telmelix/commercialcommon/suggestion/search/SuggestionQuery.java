/*
 * Turns typed search text into Google suggestion lists. querySuggestions makes one cleaned,
 * encoded request through SuggestionNetwork. createTransformer wraps it for a stream of
 * keystrokes: it drops repeats and blanks, waits for a 400 ms pause and cancels stale requests. It
 * maps results and failures to SuggestionResponse on the Android main thread.
 */
package com.telmelix.commercialcommon.suggestion.search;

import android.support.v4.util.Pair;

import com.telmelix.commercialcommon.network.response.SuggestionResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SuggestionQuery {

    private static final String simpleName = SuggestionQuery.class.getSimpleName();

    /**
     * Only a null term throws, from requireNonNull. A blank term is filtered out, and the
     * Observable then completes without emitting or making a request.
     */
    public static Observable<List<String>> querySuggestions(String searchTerm, int maxItems){
        return Observable.just(SuggestionNetwork.requireNonNull(searchTerm, "searchTerm cannot be null"))
                .compose(SuggestionNetwork.cleanQueries())
                .map(key -> new Pair<>(key, maxItems))
                .map(SuggestionNetwork.urlMapper)
                .flatMap(SuggestionNetwork::fetchSuggestions);
    }

    public static ObservableTransformer<String, SuggestionResponse> createTransformer(final int maxItems){
        // distinctUntilChanged compares the raw strings before trimming. debounce passes a term
        // only after 400 ms without new input. switchMap disposes the previous request,
        // disconnecting its connection, when a newer term arrives.
        return o -> o.distinctUntilChanged()
                .compose(SuggestionNetwork.cleanQueries())
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .switchMap(key -> querySuggestions(key, maxItems)
                        .map(suggestions -> new SuggestionResponse(SuggestionResponse.ResponseType.NORMAL, suggestions))
                        .onErrorReturn(throwable -> {

                            // HttpURLConnection throws FileNotFoundException for error statuses
                            // such as 404. The fallback ends only this key's request, so later
                            // keys are still queried.
                            if (throwable instanceof FileNotFoundException) {
                                return new SuggestionResponse(SuggestionResponse.ResponseType.SERVER_ERROR, Collections.EMPTY_LIST);
                            } else {
                                // Any other failure, such as a timeout or a parse error, is
                                // reported as a NORMAL response with no suggestions.
                                return new SuggestionResponse(SuggestionResponse.ResponseType.NORMAL, Collections.EMPTY_LIST);
                            }
                        }))
                // return to main thread
                .observeOn(AndroidSchedulers.mainThread());
    }

}
