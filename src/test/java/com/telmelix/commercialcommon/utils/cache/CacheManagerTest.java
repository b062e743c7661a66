/*
 * Exercises CacheManager through its public calls: plain and expiring entries, removal, what a
 * null value or empty array does to an existing entry, and which getInstance sizes share one
 * instance.
 */
package com.telmelix.commercialcommon.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CacheManagerTest {

    @Test
    public void putGetRemoveAndExpiry() throws Exception {
        CacheManager cache = CacheManager.getInstance(8);
        cache.put("k", "v");
        cache.putWithExpiry("live", 1, 60);
        // A lifetime of 0 plus the sleep below should leave "gone" expired by the time it is read,
        // while "live" with 60 is still expected back.
        cache.putWithExpiry("gone", 2, 0);
        Thread.sleep(5);
        assertEquals("v", cache.get("k"));
        assertEquals(Integer.valueOf(1), cache.get("live"));
        assertEquals("default", cache.getOrDefault("gone", "default"));
        // An expired entry is expected to give null on remove too, not its old value 2.
        assertNull(cache.remove("gone"));
        assertEquals("v", cache.remove("k"));
        assertNull(cache.get("k"));
    }

    @Test
    public void nullValuesAndEmptyArraysKeepTheOldValue() {
        CacheManager cache = CacheManager.getInstance(9);
        cache.put("k", "old");
        cache.put("k", null);
        cache.put("k", new String[0]);
        // Neither the null put nor the empty-array put should replace "old"; only the non-empty
        // array at the next put does.
        assertEquals("old", cache.get("k"));
        cache.put("k", new String[]{"a"});
        assertEquals(1, ((String[]) cache.get("k")).length);
    }

    @Test
    public void oneInstancePerSize() {
        // The no-argument getInstance is expected to be the size-256 instance.
        assertSame(CacheManager.getInstance(), CacheManager.getInstance(256));
        assertNotSame(CacheManager.getInstance(10), CacheManager.getInstance(11));
        CacheManager.getInstance(10).put("shared", "x");
        assertEquals("x", CacheManager.getInstance(10).get("shared"));
        assertNull(CacheManager.getInstance(11).get("shared"));
    }
}
