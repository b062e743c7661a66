package com.telmelix.commercialcommon.utils.cache;

import android.support.v4.util.LruCache;
import android.support.v4.util.SimpleArrayMap;

import java.lang.reflect.Array;

/**
 * Cache Manager.
 *
 */
public final class CacheManager {

    /**
     * One instance per requested size, keyed by the size as a string; getInstance() shares the
     * 256-entry one. The limit counts entries, as LruCache sizes each entry as one by default.
     */
    private static final SimpleArrayMap<String, CacheManager> cacheInstances =
            new SimpleArrayMap<String, CacheManager>();

    private final LruCache<String, CacheEntry> cache;

    /**
     * Return the singleton instance of CacheManager
     */
    public static CacheManager getInstance() {
        return getInstance(256);
    }

    /**
     * Return the instance of CacheManager by given cache size.
     */
    public static CacheManager getInstance(int size) {
        String sizeString = String.valueOf(size);
        CacheManager cache = cacheInstances.get(sizeString);
        if (cache == null) {
            cache = new CacheManager(sizeString, new LruCache<String, CacheEntry>(size));
            cacheInstances.put(sizeString, cache);
        }
        return cache;
    }

    private final String name;

    private CacheManager(String sizeString, LruCache<String, CacheEntry> cache) {
        this.name = sizeString;
        this.cache = cache;
    }

    /**
     * @return The name of this cache.
     */
    @Override
    public String toString() {
        return name + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Cache the given key-value pair.
     */
    public void put(String key, Object value) {
        putWithExpiry(key, value, -1);
    }

    /**
     * Cache the given key-value pair with expiry time.
     * <p> Expired cache will be removed when the value is retrieved.
     *
     * @param key           Must be not null,
     * @param value         Null values and empty arrays are ignored.
     * @param expireSeconds The expire time in seconds. If is negative ,it will never expired.
     */
    public void putWithExpiry(String key, Object value, int expireSeconds) {
        // Null values and zero-length arrays return without storing, so an earlier value for the
        // key stays in place.
        if (value == null || value.getClass().isArray() && Array.getLength(value) <= 0) {
            return;
        }

        // For 3600 seconds at time T this gives T + 3,600,000 ms; the long multiplier keeps large
        // values from overflowing int. A zero expiry stays live only within the same millisecond.
        long expireTime = expireSeconds < 0
                ? -1
                : System.currentTimeMillis() + expireSeconds * 1000L;

        cache.put(key, new CacheEntry(expireTime, value));
    }

    /**
     * Retrieve the value of the given key.
     * <p>May be null if not presented or if it's expired.
     */
    public <T> T get(String key) {
        return getOrDefault(key, null);
    }

    /**
     * Retrieve the value with default value.
     * <p>If key not presented or is expired, defaultValue returned.
     */
    public <T> T getOrDefault(String key, T defaultValue) {
        CacheEntry entry = cache.get(key);
        if (entry != null) {
            // -1 means no expiry. An expired entry is removed on read and the default returned.
            if (entry.expireTime == -1 || entry.expireTime >= System.currentTimeMillis()) {
                // Unchecked cast: a wrong type shows up as ClassCastException where the caller
                // assigns the result.
                return (T) entry.value;
            } else {
                cache.remove(key);
            }
        }
        return defaultValue;
    }

    public Object remove(String key) {
        CacheEntry entry = cache.remove(key);
        return entry == null ? null : entry.value;
    }

    private static final class CacheEntry {

        long expireTime;
        Object value;

        private CacheEntry(long expireTime, Object value) {
            this.expireTime = expireTime;
            this.value = value;
        }
    }
}
