/*
 * Stand-in for the main colorphone app's StylePluginService (another program, not part of this
 * build): a bound service whose binder keeps the style it is told and answers it back.
 */
package com.calvofen.call.flash.colorphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StylePluginService extends Service {

    public static class StyleBinder extends StylePlugin.Stub {
        private String style = "";

        @Override
        public boolean setStyle(String key, String name, String type, String pkg) {
            style = key;
            return true;
        }

        @Override
        public String getStyle() {
            return style;
        }
    }

    private final StyleBinder binder = new StyleBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
