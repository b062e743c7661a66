package com.telmelix.commercialcommon.network.response;

import java.util.List;

/**
 * The completions for a search term, and whether the suggestion server failed.
 */
public class SuggestionResponse {
    public enum ResponseType {
        NORMAL,
        SERVER_ERROR
    }

    /**
     * SERVER_ERROR tells a failed server apart from a term that has no completions.
     */
    public final ResponseType type;
    public final List<String> suggestions;

    public SuggestionResponse(ResponseType type, List<String> suggestions) {
        this.type = type;
        this.suggestions = suggestions;
    }
}
