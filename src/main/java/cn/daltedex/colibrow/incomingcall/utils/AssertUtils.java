/*
 * Assertion helpers that throw a JUnit AssertionFailedError, carrying the given message or null,
 * only while the static flag is true; the flag starts false and the class has no setter, so failed
 * checks just return.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import junit.framework.AssertionFailedError;

/**
 * Document: 断言
 */
public class AssertUtils {
    private static boolean enabled = false;

    public static void assertTrue(boolean condition) {
        assertTrueWithMessage(null, condition);
    }

    public static void assertTrueWithMessage(String message, boolean condition) {
        if (!condition) {
            failWithMessage(message);
        }
    }


    public static void fail() {
        failWithMessage(null);
    }

    public static void failWithMessage(String message) {
        if (enabled) {
            throw new AssertionFailedError(message);
        }
    }

}
