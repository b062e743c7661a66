/*
 * Checks that CallController.sendMediaKeyEvents dispatches one key-down followed by one key-up
 * through the AudioManager, with the up event carrying the headset-hook key code. Robolectric's
 * AudioManager shadow records each dispatched media key event for the test.
 */
package cn.daltedex.colibrow.incomingcall.phone;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void sendMediaKeyEvents_dispatchesDownThenUp() throws Exception {
        new CallController(context, audioManager).sendMediaKeyEvents(context);

        List<KeyEvent> events = shadowOf(audioManager).getDispatchedMediaKeyEvents();
        // Exactly one press and one release, in that order.
        assertEquals(2, events.size());
        assertEquals(KeyEvent.ACTION_DOWN, events.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, events.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, events.get(1).getKeyCode());
    }
}
