/*
 * Puts the answer and refuse button images into their views through Glide, using resource ids for
 * local icons and files otherwise. Also decodes a resource at a reduced power-of-two scale to save
 * memory.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.daltedex.colibrow.incomingcall.db.bean.Icon;

import com.bumptech.glide.Glide;

import java.io.File;

public class IconImageUtils {

    public static void loadIcons(Context context, Icon icon, ImageView ivAnswer, ImageView ivRefuse, int width, int height) {
        // A null icon leaves both views untouched.
        if (icon != null) {
            if (icon.isLocal()) {
                loadInto(context, icon.getAnswer_resource_id(), width, height, ivAnswer);
                loadInto(context, icon.getRefuse_resource_id(), width, height, ivRefuse);
            } else {
                loadInto(context, new File(icon.getAnswer_file()), width, height, ivAnswer);
                loadInto(context, new File(icon.getRefuse_file()), width, height, ivRefuse);
            }
        }
    }

    public static void loadInto(Context context, Object obj, int reqWidth, int reqHeight, ImageView imageView) {
        // The load source may be a resource id or a File; override asks Glide for the given pixel
        // size.
        Glide.with(context)
                .load(obj)

                .override(reqWidth, reqHeight)
                .into(imageView);
    }

    /**
     * 按比例压缩
     */

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options without allocating pixels; the
        // second pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles the factor while both halves would still exceed the request. A 4000x3000
            // image asked at 1000x750 stops at 2, since 1500/2 is not above 750, and decodes at
            // 2000x1500, never below the requested size.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
