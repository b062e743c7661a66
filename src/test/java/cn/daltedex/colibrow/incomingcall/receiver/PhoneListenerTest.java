package cn.daltedex.colibrow.incomingcall.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.TestHost;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneListenerTest {
    private final TestHost host = new TestHost();
    private Context context;
    private ShadowTelephonyManager telephony;
    private ShadowWindowManagerImpl wm;

    @Before
    public void setUp() throws Exception {
        TestHost.resetLibrary();
        context = RuntimeEnvironment.getApplication();
        IncomingCallWindow.getInstance(context).setStyleProvider(host);
        telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
    }

    private void phoneStateBroadcast() {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void callState(int state, String number) {
        telephony.setCallState(state, number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingShowsWindow_offHookAndIdleHideIt() {
        phoneStateBroadcast();
        phoneStateBroadcast();

        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals(1, wm.getViews().size());
        assertEquals(1, host.shown); // one listener, registered once
        assertTrue(IncomingCallWindow.active);
        TextView number = wm.getViews().get(0).findViewById(R.id.call_window_number);
        assertEquals("5551234", number.getText().toString());
        assertNotNull(wm.getViews().get(0).findViewById(R.id.call_window_answer));
        assertNotNull(wm.getViews().get(0).findViewById(R.id.call_window_reject));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) wm.getViews().get(0).getLayoutParams()).type);

        callState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        assertTrue(wm.getViews().isEmpty());

        callState(TelephonyManager.CALL_STATE_RINGING, "5550000");
        callState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(wm.getViews().isEmpty());
        assertEquals(1, host.ended);
        assertFalse(IncomingCallWindow.active);
    }

    @Test
    public void disabledProvider_registersNoListener() {
        host.enabled = false;
        phoneStateBroadcast();

        callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertNull(PhoneListener.listener);
        assertTrue(wm.getViews().isEmpty());
        assertEquals(0, host.shown);
    }
}
