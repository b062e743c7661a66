package cn.daltedex.colibrow.incomingcall.videopicker.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class MediaTypeHelper {

    /** A file name without its extension: "clip.mp4" gives "clip". */
    public static String getTitle(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps dot-leading names whole: ".nomedia" stays ".nomedia", and "a.b.mp4" gives
        // "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** A frame of the video at this path, or null when it cannot be decoded. */
    public static Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
