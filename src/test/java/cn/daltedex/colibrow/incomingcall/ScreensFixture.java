package cn.daltedex.colibrow.incomingcall;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import cn.daltedex.colibrow.incomingcall.callback.Analytics;
import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.db.CallDatabaseHelper;
import cn.daltedex.colibrow.incomingcall.utils.CallShowPrefs;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;
import okhttp3.mockwebserver.MockResponse;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import okhttp3.mockwebserver.MockWebServer;

/** The host app's part for the screens' tests: a provider and listener that keep what they are told. */
public class ScreensFixture implements CallConfigManager, Analytics {
    public String callStyle = "Love";
    public boolean enabled = true;
    public String storeOpened;
    public final Map<String, Integer> showState = new HashMap<>();
    public final List<String> events = new ArrayList<>();
    public final MockWebServer server = new MockWebServer();

    /** Fresh library singletons, this fixture handed to the window, an empty style list. */
    public static ScreensFixture install(Context context) throws Exception {
        // Infinite animations (answer nudge, spurts) would keep idle() drawing frames forever.
        ShadowChoreographer.setPaused(true);
        // AsyncTasks (thumbnails, video copies) run inline, their results posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        for (String[] f : new String[][]{{"CallShowPrefs", "instance"}, {"CallDatabaseHelper", "instance"},
                {"CallDatabaseHelper", "database"}, {"IncomingCallWindow", "instance"}}) {
            Class<?> c = f[0].equals("CallShowPrefs") ? CallShowPrefs.class
                    : f[0].equals("IncomingCallWindow") ? IncomingCallWindow.class : CallDatabaseHelper.class;
            Field field = c.getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        ScreensFixture fx = new ScreensFixture();
        fx.server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        fx.server.start();
        IncomingCallWindow.getInstance(context).setStyleProvider(fx).setCallListener(fx);
        CallStyleManager.getInstance().getStyleList().clear();
        return fx;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    public void close() throws IOException {
        server.shutdown();
    }

    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public void setSourceName(String sourceName) { }
    @Override public void release() { }
    @Override public void setCallStyle(String title) { callStyle = title; }
    @Override public String getCallStyle() { return callStyle; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public boolean isAllowed() { return true; }
    @Override public boolean isSupported() { return true; }
    @Override public void reset() { }
    @Override public int getShowState(String name, int defValue) {
        return showState.containsKey(name) ? showState.get(name) : defValue;
    }
    @Override public boolean setShowState(String name, int state) { showState.put(name, state); return true; }
    @Override public int getMaxShowCount() { return 5; }
    @Override public int getVersion() { return 0; }
    @Override public String getCdnAddress() { return server.getHostName() + ":" + server.getPort(); }
    @Override public String getServerAddress() { return getCdnAddress(); }
    @Override public String getToken() { return "t"; }
    @Override public boolean isOffline() { return false; }
    @Override public void openActiveRecord() { }
    @Override public boolean showInstallDialog(Activity activity) { return false; }
    @Override public boolean isChristmasTime() { return false; }
    @Override public void openPluginStore(String packageName) { storeOpened = packageName; }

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
