/*
 * Opens a package's store listing, trying the market scheme first and falling back to a web page.
 */
package com.daltedex.business.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OtherUtils {

    /**
     * Opens the package's store page in the market app, else in the browser.
     */
    public static void startToStoreByPkg(Context context, String pkg) {
        try {
            // NEW_TASK on each intent lets a non-activity context start it.
            context.startActivity(storeIntent("market://details?id=" + pkg));
        } catch (ActivityNotFoundException e) {
            // Reached only when no app handles the market scheme; if nothing handles the web link
            // either, the stack trace is printed and nothing opens.
            try {
                context.startActivity(storeIntent("https://play.google.com/store/apps/details?id=" + pkg));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    private static Intent storeIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
