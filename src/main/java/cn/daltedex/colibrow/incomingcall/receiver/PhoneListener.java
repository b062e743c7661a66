/*
 * Reacts to phone-state broadcasts by attaching one call-state listener to the telephony service.
 * Outgoing-call broadcasts are ignored. Nothing is registered unless the style configuration taken
 * from the incoming-call window exists and reports itself enabled. The listener is kept in a
 * static field, so once it is set, later broadcasts skip registration and the same instance keeps
 * receiving call-state changes.
 */
package cn.daltedex.colibrow.incomingcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.phone.CallStateListener;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

public class PhoneListener extends BroadcastReceiver {


    /**
     * Shared by every receiver instance; a null value is the only thing that leads to
     * registration.
     */
    static CallStateListener listener;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_NEW_OUTGOING_CALL)) {
            return;
        }

        CallConfigManager configManager = IncomingCallWindow.getInstance(context).getStyleProvider();

        if (configManager == null || !configManager.isEnabled()) {
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // register the call state listener only once
        if (listener == null) {
            listener = new CallStateListener(context);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

}
