package cn.daltedex.colibrow.incomingcall;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import cn.daltedex.colibrow.incomingcall.callback.Analytics;
import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.db.CallDatabaseHelper;
import cn.daltedex.colibrow.incomingcall.utils.CallShowPrefs;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/** The host app's part in the screens' tests: a provider and listener that keep what they are told. */
public class ScreensFixture implements CallConfigManager, Analytics {
    public String callStyle = "Love";
    public boolean enabled = true;
    public String storeOpened;
    public final Map<String, Integer> showState = new HashMap<>();
    /** The CDN: answers 404 unless a test sets a dispatcher. */
    public final MockWebServer server = new MockWebServer();

    /** Fresh library singletons, this fixture handed to the window, an empty style list. */
    public static ScreensFixture install(Context context) throws Exception {
        for (Object[] f : new Object[][]{{CallShowPrefs.class, "instance"}, {CallDatabaseHelper.class, "instance"},
                {CallDatabaseHelper.class, "database"}, {IncomingCallWindow.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Infinite animations (answer nudge, spurts) would keep idle() drawing frames forever.
        ShadowChoreographer.setPaused(true);
        // AsyncTasks (thumbnails, video copies) run inline, their results posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) { command.run(); }
        });
        ScreensFixture fx = new ScreensFixture();
        fx.server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) { return new MockResponse().setResponseCode(404); }
        });
        fx.server.start();
        IncomingCallWindow.getInstance(context).setStyleProvider(fx).setCallListener(fx);
        CallStyleManager.getInstance().getStyleList().clear();
        return fx;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }

    public void close() throws Exception {
        server.shutdown();
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setSourceName(String sourceName) { }
    public void release() { }
    public void setCallStyle(String title) { callStyle = title; }
    public String getCallStyle() { return callStyle; }
    public boolean isEnabled() { return enabled; }
    public boolean isAllowed() { return true; }
    public boolean isSupported() { return true; }
    public void reset() { }
    public int getShowState(String name, int def) { return showState.containsKey(name) ? showState.get(name) : def; }
    public boolean setShowState(String name, int state) { showState.put(name, state); return true; }
    public int getMaxShowCount() { return 5; }
    public int getVersion() { return 0; }
    public String getCdnAddress() { return server.getHostName() + ":" + server.getPort(); }
    public String getServerAddress() { return getCdnAddress(); }
    public String getToken() { return "t"; }
    public boolean isOffline() { return false; }
    public void openActiveRecord() { }
    public boolean showInstallDialog(Activity activity) { return false; }
    public boolean isChristmasTime() { return false; }
    public void openPluginStore(String packageName) { storeOpened = packageName; }

    public void recordEvent(String path) { }
    public void recordEvent(String path, String value) { }
    public void recordEvent(String path, Map params) { }
    public void recordAdClick(int place) { }
    public void recordAdClose(int place) { }
    public void recordAdShown(int place) { }
    public void recordAdShouldShow(int place) { }
    public void recordAdLoadFail(int place) { }
    public void recordAdFeaturePv(int place) { }
}
