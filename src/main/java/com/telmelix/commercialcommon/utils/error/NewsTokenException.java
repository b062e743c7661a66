package com.telmelix.commercialcommon.utils.error;

/**
 * The news server answered that the token has expired.
 */
public class NewsTokenException extends BaseException {
    /**
     * Catch this before BaseException, or the BaseException handler takes it.
     */
    public NewsTokenException(String message) {
        super(message);
    }
}
