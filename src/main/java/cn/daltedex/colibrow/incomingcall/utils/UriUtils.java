/*
 * Builds android.resource URIs that point at a resource by its numeric id inside a given package.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.ContentResolver;
import android.net.Uri;

public class UriUtils {

    /** android.resource://<package>/<resource id>, the form VideoView and Glide play from. */
    public static Uri getResourceUri(String packageName, int resourceId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(packageName)
                .appendPath(String.valueOf(resourceId))
                .build();
    }
}
