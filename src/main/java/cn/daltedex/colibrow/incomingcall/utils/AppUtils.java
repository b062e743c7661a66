package cn.daltedex.colibrow.incomingcall.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppUtils {

    /**
     * The int value of the field with this name in a generated R class (e.g. R.drawable.class),
     * or -1 when there is none.
     */
    public static int getResId(String name, Class<?> resClass) {
        try {
            // getInt(null) reads a static field. A missing name, a non-int field or an
            // inaccessible field all end as -1.
            return resClass.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The context of an installed package, through which its resources are read; null when it is
     * not installed.
     */
    public static Context getPluginContext(Context context, String packageName) {
        try {
            // CONTEXT_IGNORE_SECURITY drops the platform's security check for the other package.
            // Any failure, including not installed, ends as null.
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isActivityFinished(Activity activity) {
        // Activity.isDestroyed exists only from API 17 on. A null activity counts as finished.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        // An empty name or a missing PackageManager counts as not installed and never reaches the
        // lookup.
        if (TextUtils.isEmpty(packageName) || packageManager == null) {
            return false;
        }
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isOutOfBounds(List<?> list, int position) {
        // A null list counts as out of bounds for every position.
        return list == null || position < 0 || position >= list.size();
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss(Dialog dialog) {
        if (isShowing(dialog)) {
            dialog.dismiss();
        }
    }

    /** Sets the text unless it is empty, so the layout's own text stays. */
    public static void setText(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /** Puts the host's drawable behind the lock icon; 0 keeps the layout's own. */
    public static void applyLockLabel(Context context, ImageView lockIcon, ImageView lockCircle, int drawableRes) {
        if (context != null && lockCircle != null && drawableRes != 0) {
            lockCircle.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
        }
    }
}
