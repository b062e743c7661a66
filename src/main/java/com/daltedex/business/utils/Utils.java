/*
 * Static helpers that look up a process name by pid, check for and read files at the assets root
 * of the SDK's application, and test whether a network is connected. The asset helpers go through
 * bbase.app(), so they need bbase.Ext.initBBaseApp to have run.
 */
package com.daltedex.business.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.daltedex.business.bbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class Utils {

    /**
     * @return the full name of the process with this pid, or null when it is not found
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list leads to a null result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isFileExistsAssets(String fileName) {
        try {
            // list("") gives only the top-level names, so a path such as "a/b.txt" never matches;
            // an IOException counts as absent.
            String[] names = bbase.app().getAssets().list("");
            return names != null && Arrays.asList(names).contains(fileName);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return the asset's text (UTF-8), or "" when it cannot be read
     */
    public static String getFromAssets(String fileName) {
        try (InputStream in = bbase.app().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies 4 KB at a time until read returns -1; try-with-resources closes the stream,
            // also on failure.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any connected type counts, not only Wi-Fi.
        return NetworkUtils.getNetworkState(context) != NetworkUtils.NETWORK_NONE;
    }
}
