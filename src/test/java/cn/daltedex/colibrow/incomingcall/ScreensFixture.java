package cn.daltedex.colibrow.incomingcall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The host for the screens' tests: TestHost with a CDN on this machine and a plugin store. */
public class ScreensFixture extends TestHost {
    /**
     * The package name last passed to openPluginStore; null until a test asks for one.
     */
    public String storeOpened;
    /** The CDN: answers 404 unless a test sets a dispatcher. */
    public final MockWebServer cdnServer = new MockWebServer();

    /** Fresh library singletons, this fixture handed to the window, an empty style list. */
    public static ScreensFixture install(Context context) throws Exception {
        // Runs first, so no singleton left from an earlier test is reused.
        resetLibrary();
        // Infinite animations (answer nudge, spurts) would keep idle() drawing frames forever.
        ShadowChoreographer.setPaused(true);
        // AsyncTasks (thumbnails, video copies) run inline, their results posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) { command.run(); }
        });
        ScreensFixture fx = new ScreensFixture();
        fx.style = "Love";
        fx.cdnServer.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) { return new MockResponse().setResponseCode(404); }
        });
        fx.cdnServer.start();
        // cdn and server both point at the mock server, as host:port with no scheme.
        fx.cdn = fx.server = fx.cdnServer.getHostName() + ":" + fx.cdnServer.getPort();
        // The app was just installed, so day locks have all their days left.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        IncomingCallWindow.getInstance(context).setStyleProvider(fx).setCallListener(fx);
        // The style list is process-wide. Tests add their own styles after install.
        CallStyleManager.getInstance().getStyleList().clear();
        return fx;
    }

    /** Steps the main looper's clock until the condition holds (the frame clock stays paused). */
    public static void await(Callable<Boolean> done) throws Exception {
        // Gives up silently after 200 rounds, about 5 s of sleep and 6 s of looper time, and the
        // caller's asserts then fail.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }

    public void close() throws Exception {
        cdnServer.shutdown();
    }

    /**
     * Answers true where TestHost answers false.
     */
    @Override public boolean isSupported() { return true; }
    @Override public void openPluginStore(String packageName) { storeOpened = packageName; }
}
