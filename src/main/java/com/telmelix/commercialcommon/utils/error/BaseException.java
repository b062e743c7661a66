package com.telmelix.commercialcommon.utils.error;

/**
 * A failed news request, with the server's message.
 */
public class BaseException extends Exception {
    /**
     * Checked, so callers must handle or declare it.
     */
    public BaseException(String message) {
        super(message);
    }
}
