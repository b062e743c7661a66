/*
 * Test double for the host app. The library reads its settings from public fields that each test
 * may change (enabled, christmas, cdn, server, style, showStates), and the callbacks record what
 * the library did into events, shown, ended and showStates. Most other methods return fixed values
 * or do nothing. The static helpers clear library singletons between tests and pump the
 * Robolectric main looper.
 */
package cn.daltedex.colibrow.incomingcall;

import android.app.Activity;
import android.os.Looper;

import cn.daltedex.colibrow.incomingcall.callback.*;
import cn.daltedex.colibrow.incomingcall.db.CallDatabaseHelper;
import cn.daltedex.colibrow.incomingcall.receiver.PhoneListener;
import cn.daltedex.colibrow.incomingcall.utils.CallShowPrefs;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The host app's part in tests: the provider and call listener it hands the library. */
public class TestHost implements CallConfigManager, Analytics {
    public boolean enabled = true, christmas;
    public String cdn = "", server = "", style = "";
    /**
     * Backs getShowState and setShowState; a name never set reads back as the caller's default.
     */
    public final Map<String, Integer> showStates = new HashMap<>();
    /**
     * Entries are the path, "path=value", or the path followed by the map's toString.
     */
    public final List<String> events = new ArrayList<>();
    public int shown, ended;

    /** Drops the library's process-wide singletons, which outlive one test's application. */
    public static void resetLibrary() throws Exception {
        // Pairs of class and static field name; a renamed field makes getDeclaredField throw
        // NoSuchFieldException and fails every test's setup.
        Object[][] fields = {{CallDatabaseHelper.class, "instance"}, {CallDatabaseHelper.class, "database"},
                {CallShowPrefs.class, "instance"}, {IncomingCallWindow.class, "instance"}, {PhoneListener.class, "listener"}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // A null receiver is allowed because the fields are static; clearing them drops
            // objects tied to an earlier test's application.
            field.set(null, null);
        }
        IncomingCallWindow.active = false;
    }

    /** Runs the main looper until the condition holds (background work posts to it), at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 10 000 ms wall-clock deadline; the condition is checked before each pass, so one that
        // already holds returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle() runs only tasks already due, and the 10 ms sleep gives background threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public void setSourceName(String sourceName) { }
    @Override public void release() { ended++; }
    @Override public void setCallStyle(String title) { style = title; }
    @Override public String getCallStyle() { return style; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public boolean isAllowed() { return true; }
    /**
     * ScreensFixture overrides this to true.
     */
    @Override public boolean isSupported() { return false; }
    @Override public void reset() { }
    @Override public int getShowState(String name, int defValue) { Integer v = showStates.get(name); return v == null ? defValue : v; }
    @Override public boolean setShowState(String name, int state) { showStates.put(name, state); return true; }
    @Override public int getMaxShowCount() { return 5; }
    @Override public int getVersion() { return 0; }
    @Override public String getCdnAddress() { return cdn; }
    @Override public String getServerAddress() { return server; }
    @Override public String getToken() { return "t0k"; }
    @Override public boolean isOffline() { return false; }
    @Override public void openActiveRecord() { shown++; }
    @Override public boolean showInstallDialog(Activity activity) { return false; }
    @Override public boolean isChristmasTime() { return christmas; }
    @Override public void openPluginStore(String packageName) { }

    @Override public void recordEvent(String path) { events.add(path); }
    @Override public void recordEvent(String path, String value) { events.add(path + "=" + value); }
    @Override public void recordEvent(String path, Map params) { events.add(path + params); }
    @Override public void recordAdClick(int place) { }
    @Override public void recordAdClose(int place) { }
    @Override public void recordAdShown(int place) { }
    @Override public void recordAdShouldShow(int place) { }
    @Override public void recordAdLoadFail(int place) { }
    @Override public void recordAdFeaturePv(int place) { }
}
