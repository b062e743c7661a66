/*
 * Singleton whose put and get pair up through file(), which maps a key to one file in a
 * "disk_cache" folder and creates the folder on each call. putWithExpiry does the same as put, and
 * remove just deletes the file.
 */
package com.telmelix.commercialcommon.utils.cache;

import android.net.Uri;

import com.telmelix.commercialcommon.core.CommercialSdk;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Strings kept in files under the app's cache dir, one file per key: the expiry time in
 * milliseconds (-1 for none), then the value as UTF-8. An expired entry is deleted when read.
 */
public final class DiskCache {

    private DiskCache() {
    }

    public static DiskCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * @param expireSeconds negative for no expiry
     */
    public void put(String key, String value, int expireSeconds) {
        // The long multiply avoids int overflow: 60 seconds at a clock of 1000 ms gives 61000; 0
        // gives the write time itself, which is already past on a later read.
        long expireTime = expireSeconds < 0 ? -1 : System.currentTimeMillis() + expireSeconds * 1000L;
        // FileOutputStream replaces any earlier value for the key.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expireTime);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            // Write errors go to the stack trace only; put returns normally.
            e.printStackTrace();
        }
    }

    public void putWithExpiry(String key, String value, int expireSeconds) {
        put(key, value, expireSeconds);
    }

    public String get(String key) {
        return getOrDefault(key, null);
    }

    public String getOrDefault(String key, String defaultValue) {
        File file = file(key);
        if (!file.exists()) {
            return defaultValue;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long expireTime = in.readLong();
            // -1 never expires; otherwise the file is removed once its time is before now.
            if (expireTime != -1 && expireTime < System.currentTimeMillis()) {
                file.delete();
                return defaultValue;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // Any read error, including a file shorter than the eight-byte header (EOFException),
            // yields the default.
            return defaultValue;
        }
    }

    public void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        File dir = new File(CommercialSdk.getInstance().getContext().getCacheDir(), "disk_cache");
        dir.mkdirs();
        // Uri.encode escapes characters such as '/' so each key stays one file inside the folder.
        return new File(dir, Uri.encode(key));
    }

    private static class SingletonHolder {
        private static final DiskCache instance = new DiskCache();
    }
}
