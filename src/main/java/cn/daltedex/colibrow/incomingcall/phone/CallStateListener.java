/*
 * Shows and hides the incoming-call window as the phone state changes. Ringing shows it once per
 * call when the feature is enabled and a number is known. Answering hides it, and returning to
 * idle releases the config manager and resets the per-call state.
 */
package cn.daltedex.colibrow.incomingcall.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

public class CallStateListener extends PhoneStateListener {
    private Context context;
    /**
     * Stops repeated RINGING callbacks for the same call from showing the window again; it is
     * cleared only on IDLE.
     */
    boolean ringHandled = false;
    CallConfigManager configManager;
    public CallStateListener(Context context) {
        this.context = context;
        configManager = IncomingCallWindow.getInstance(this.context).getStyleProvider();
    }

    @Override
    public void onCallStateChanged(int state, final String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (IncomingCallWindow.active){
                    configManager.release();
                    IncomingCallWindow.getInstance(context).hide();
                    IncomingCallWindow.active = false;
                }
                ringHandled = false;
            break;
            case TelephonyManager.CALL_STATE_RINGING:
                // Set even when the feature is disabled, so the next IDLE still releases and
                // hides.
                IncomingCallWindow.active = true;
                // A null number leaves ringHandled false, so a later RINGING that carries the
                // number can still show the window.
                if (configManager.isEnabled() && (incomingNumber != null && !ringHandled)){
                    ringHandled = true;
                    IncomingCallWindow.getInstance(this.context).setPhoneNumber(incomingNumber).show();
                    configManager.openActiveRecord();
                }
            break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // active stays true here, so the cleanup in the IDLE case still runs when the call
                // ends.
                IncomingCallWindow.getInstance(context).hide();
            break;
            default:
            break;
        }
    }
}
