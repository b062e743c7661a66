package cn.daltedex.colibrow.incomingcall.phone;

import android.content.Context;
import android.media.AudioManager;
import android.media.session.*;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

import cn.daltedex.colibrow.incomingcall.TestHost;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void answerCall_sendsHeadsetHookToTelecomSession() throws Exception {
        TestHost.resetLibrary();
        MediaController telecom = new MediaController(context, new MediaSession(context, "telecom").getSessionToken());
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(telecom);
        IncomingCallWindow.getInstance(context).setClassProvider(new IncomingCallWindow.ClassProvider() {
            @Override
            public Class getNotificationListenerClass() {
                return NotificationListenerService.class; // the app's listener
            }
        });

        new CallController(context, audioManager).answerCall();

        // Robolectric's session binder does not carry the key on to the session, so the
        // controller's own report of the dispatch is what is checked.
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TelephonyManager")) {
            sent |= item.msg.equals("HEADSETHOOK sent to telecom server");
        }
        assertTrue(sent);
    }

    @Test
    public void sendMediaKeyEvents_dispatchesDownThenUp() throws Exception {
        new CallController(context, audioManager).sendMediaKeyEvents(context);

        List<KeyEvent> events = shadowOf(audioManager).getDispatchedMediaKeyEvents();
        assertEquals(2, events.size());
        assertEquals(KeyEvent.ACTION_DOWN, events.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, events.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, events.get(1).getKeyCode());
    }
}
