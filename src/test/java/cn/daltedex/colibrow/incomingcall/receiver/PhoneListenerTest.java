/*
 * Drives the phone-state receiver and its listener under Robolectric. A phone-state broadcast
 * registers the listener when the host provider allows it. Changing the shadow TelephonyManager's
 * call state then adds or removes the overlay window. callState idles the main looper after each
 * change and returns the views currently held by the window manager, which is how the tests see
 * whether the window is up. The polar style is added to the shared style list in one test and
 * removed in tearDown so it does not carry over into other tests.
 */
package cn.daltedex.colibrow.incomingcall.receiver;

import android.content.*;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import cn.daltedex.colibrow.incomingcall.*;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneListenerTest {
    private final TestHost host = new TestHost();
    private final Context context = RuntimeEnvironment.getApplication();
    private final CallViewStyleEnum polar = CallViewStyleEnum.create("Polar", "polar", "video", false, 0, false, "/sdcard/polar.mp4");

    @Before
    public void setUp() throws Exception {
        TestHost.resetLibrary();
        IncomingCallWindow.getInstance(context).setStyleProvider(host);
    }

    @After
    public void tearDown() {
        CallStyleManager.getInstance().getStyleList().remove(polar);
    }

    private void phoneStateBroadcast() {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Runs the main looper so the receiver has handled the broadcast before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> callState(int state, String number) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void ringingShowsWindow_offHookAndIdleHideIt() {
        CallStyleManager.getInstance().getStyleList().add(polar);
        host.style = "Polar";
        // The broadcast is sent twice on purpose; the single shown count after ringing shows the
        // second one did not add another listener.
        phoneStateBroadcast();
        phoneStateBroadcast();

        List<View> windows = callState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals(1, windows.size());
        assertEquals(1, host.shown); // one listener: registered once
        assertTrue(IncomingCallWindow.active);
        View window = windows.get(0);
        assertEquals("5551234", ((TextView) window.findViewById(R.id.call_window_number)).getText().toString());
        FrameLayout style = window.findViewById(R.id.call_window_style);
        assertTrue(style.getChildAt(0) instanceof VideoView); // the provider's style "Polar"
        assertNotNull(window.findViewById(R.id.call_window_answer));
        assertNotNull(window.findViewById(R.id.call_window_reject));
        // The window is added as an application overlay.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);

        // Going off-hook removes the window at once.
        assertTrue(callState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234").isEmpty());
        callState(TelephonyManager.CALL_STATE_IDLE, "");
        // Each ring that returns to idle adds one to host.ended: 1 after the first call, 2 after
        // the second.
        assertEquals(1, host.ended);
        assertEquals(1, callState(TelephonyManager.CALL_STATE_RINGING, "5550000").size());
        assertTrue(callState(TelephonyManager.CALL_STATE_IDLE, "").isEmpty());
        assertEquals(2, host.ended);
        assertFalse(IncomingCallWindow.active);
    }

    @Test
    public void disabledProvider_registersNoListener() {
        // With the provider disabled, the broadcast leaves PhoneListener.listener null and a
        // ringing call adds no window.
        host.enabled = false;
        phoneStateBroadcast();

        assertTrue(callState(TelephonyManager.CALL_STATE_RINGING, "5551234").isEmpty());
        assertNull(PhoneListener.listener);
        assertEquals(0, host.shown);
    }
}
