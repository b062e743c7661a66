/*
 * Returns the object unchanged, or throws NullPointerException carrying the message when it is
 * null.
 */
package com.daltedex.business.utils;

public class ObjectHelper {

    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
