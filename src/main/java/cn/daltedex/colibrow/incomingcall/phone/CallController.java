/*
 * Answers and rejects phone calls on the app's behalf. rejectCall ends the ringing call through
 * the hidden telephony interface reached by reflection. answerCall sends a headset-hook key to the
 * telecom media session found through the app's notification listener. sendMediaKeyEvents sends a
 * headset-hook press and release through AudioManager, or as ordered broadcasts when that throws.
 * rejectCall and answerCall catch their exceptions, so callers get no signal whether the call
 * changed state.
 */
package cn.daltedex.colibrow.incomingcall.phone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;


import java.lang.reflect.Method;

public class CallController {
    private Context context;
    private AudioManager audioManager;
    public CallController(Context context, AudioManager audioManager) {
        this.context = context;
        this.audioManager = audioManager;
    }

    /**
     * 拒绝通话
     * */
    public void rejectCall() {
        Log.i("TelephonyManager", "拒接电话");
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(telephonyManager.getClass().getName());
            // getITelephony is not public, hence getDeclaredMethod and setAccessible. A missing
            // method or refused access ends in the catch below.
            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object iTelephony = getITelephonyMethod.invoke(telephonyManager);
            Class<?> iTelephonyClass = Class.forName(iTelephony.getClass().getName());
            Method endCallMethod = iTelephonyClass.getDeclaredMethod("endCall");
            endCallMethod.invoke(iTelephony);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 接听通话
     * */
    public void answerCall(){
        MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        try {
            // Listing active sessions requires a notification listener the user has enabled;
            // without one, getActiveSessions throws SecurityException, which lands in the catch. A
            // null class skips answering silently.
            Class clazz = IncomingCallWindow.getInstance(context).getClassProvider().getNotificationListenerClass();
            if (clazz != null ){
                final ComponentName componentName = new ComponentName(context.getApplicationContext(), clazz);
                for (MediaController mc : mediaSessionManager.getActiveSessions(componentName)) {
                    if ("com.android.server.telecom".equals(mc.getPackageName())) {
                        // Only an ACTION_UP is sent, and only to the first session owned by the
                        // telecom package; all other sessions are ignored.
                        mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        Log.i("TelephonyManager", "HEADSETHOOK sent to telecom server");
                        break;
                    }
                }
            }
        } catch (Exception e){
            Log.e("TelephonyManager","Permission error. Access to notification not granted to the app.");
        }
    }

    /**
     * 发送媒体按键
     * */
    public void sendMediaKeyEvents(Context context) throws Exception {
        try {
            // 高于 API 19 的话，启用新的API
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            // Below KITKAT nothing is sent, since no exception is thrown to reach the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                audioManager.dispatchMediaKeyEvent(downEvent);
                audioManager.dispatchMediaKeyEvent(upEvent);
            }
        }catch (Exception e){
            // The fallback broadcasts reach only receivers holding CALL_PRIVILEGED. They use the
            // context parameter, not the constructor's context.
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent downKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downKey);
            context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");

            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent upKey = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upKey);
            context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
        }
    }


}
