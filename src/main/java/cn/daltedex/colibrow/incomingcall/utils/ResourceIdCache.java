/*
 * Memoizes Resources.getIdentifier lookups in one map per Resources instance, keyed by that
 * instance's toString, with entries keyed "package:type/name". A second map remembers which
 * Resources key each package last used; when a package appears under a new key, the cache for the
 * old key is dropped. Invalid arguments, and a lookup that throws NullPointerException, return 0
 * without caching.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceIdCache {
    private static Map<String, ConcurrentHashMap<String, Integer>> resourceCache = new ConcurrentHashMap();
    private static Map<String, String> packageByResources = new ConcurrentHashMap();

    public static int getResourceId(Resources res, String packageName, String resTypeName) {
        if (!TextUtils.isEmpty(resTypeName) && !TextUtils.isEmpty(packageName) && res != null) {
            String resourcesKey = res.toString();
            // E.g. package P with "@raw/wave" gives the key "P:raw/wave", the same full name that
            // getIdentifier parses below.
            String resourceKey = packageName + ":" + stripResourcePrefix(resTypeName);
            ConcurrentHashMap idCache = resourceCache.get(resourcesKey);
            if (idCache != null) {
                Integer id = (Integer) idCache.get(resourceKey);
                if (id != null) {
                    return id.intValue();
                }
            }

            int resourceId = 0;

            try {
                resourceId = res.getIdentifier(packageName + ":" + stripResourcePrefix(resTypeName), null, null);
            } catch (NullPointerException e) {
                return resourceId;
            }

            if (idCache == null) {
                idCache = new ConcurrentHashMap();
                resourceCache.put(resourcesKey, idCache);
                // drop the cache of an older Resources instance for the same package
                String currentResources = packageByResources.get(packageName);
                if (currentResources != null && !currentResources.equals(resourcesKey)) {
                    resourceCache.remove(currentResources);
                }

                packageByResources.put(packageName, resourcesKey);
            }

            // A 0 from getIdentifier, meaning not found, is cached too, so repeated misses skip
            // the lookup.
            idCache.put(resourceKey, Integer.valueOf(resourceId));
            return resourceId;
        } else {
            return 0;
        }
    }

    private static String stripResourcePrefix(String rPath) {
        if (TextUtils.isEmpty(rPath)) {
            return "";
        } else {
            byte index = 0;
            // Strips "@+" or "@": "@+id/x" becomes "id/x", "@raw/x" becomes "raw/x", and other
            // names stay as they are.
            if (rPath.startsWith("@+")) {
                index = 2;
            } else if (rPath.startsWith("@")) {
                index = 1;
            }

            return rPath.substring(index);
        }
    }
}
