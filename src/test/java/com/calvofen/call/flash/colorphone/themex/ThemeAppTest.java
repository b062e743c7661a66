/*
 * Tests the theme app's wiring around the SDKs it uses: what the application start registers, how
 * the splash, permission and policy paths lead to the main screen or stop before it, the exit
 * screen on back, answering a call from the call window, apply with and without the main app,
 * where the call style is read from, and the launcher icon and config values. Each test starts
 * with an empty usage log and ends with StartWalkthrough.endProcess, so records and singletons
 * from one test do not leak into the next.
 */
package com.calvofen.call.flash.colorphone.themex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.service.notification.NotificationListenerService;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.calvofen.call.flash.colorphone.StylePluginService;
import com.calvofen.call.flash.colorphone.theme.polarlights.R;
import com.calvofen.call.flash.colorphone.themex.activity.ExitFragment;
import com.calvofen.call.flash.colorphone.themex.activity.MainActivity;
import com.calvofen.call.flash.colorphone.themex.activity.WelcomeActivity;
import com.calvofen.call.flash.colorphone.themex.config.AppConfig;
import com.calvofen.call.flash.colorphone.themex.config.LauncherIconAssist;
import com.calvofen.call.flash.colorphone.themex.incomingcall.IncomingCallSettings;
import com.calvofen.call.flash.colorphone.themex.incomingcall.UsageTracker;
import com.daltedex.business.bbase;
import com.daltedex.business.func.usage.Usage;
import com.gz.gb.gbpermisson.PermissionActivity;

import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeAppTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so recorded() returns only what this test's actions logged.
        bbase.usage().clear();
    }

    @After
    public void tearDown() throws Exception {
        StartWalkthrough.endProcess();
    }

    /**
     * Flattens the usage log, in order, into path=value strings: a record with path c and value v
     * becomes c=v, and a null value gives a=null.
     */
    private List<String> recorded() {
        List<String> list = new ArrayList<>();
        for (Usage.Record record : bbase.usage().getRecords()) {
            list.add(record.path + "=" + record.value);
        }
        return list;
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets the main screen's posted and delayed work run before the
        // test looks at it.
        StartWalkthrough.idle(1000);
        return main;
    }

    @Test
    public void applicationStartWiresTheSdks() {
        assertTrue(bbase.ibc() instanceof AppConfig);
        assertTrue(bbase.material().exit().getExitFragment() instanceof ExitFragment);
        // The SDK must recognise the intent it builds for its own launcher entry.
        assertTrue(bbase.hades().isYwLauncher(bbase.hades().createYwLauncherIntent(app)));
        IncomingCallWindow window = IncomingCallWindow.getInstance(app);
        assertEquals(IncomingCallSettings.Companion.getInstance(), window.getStyleProvider());
        assertTrue(window.getCallListener() instanceof UsageTracker);
    }

    @Test
    public void splashOpenedByTheYwLauncherIsPlainBlack() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                bbase.hades().createYwLauncherIntent(app)).setup().get();
        ViewGroup content = welcome.findViewById(android.R.id.content);
        // 0xFF000000 is opaque black, and the splash's bg view is absent in this mode.
        assertEquals(0xFF000000, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertNull(welcome.findViewById(R.id.bg));
    }

    @Test
    public void deniedPhonePermissionStillOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Without the de-rDE qualifier no policy dialog holds up the splash, so after five seconds
        // it has asked for the permission.
        StartWalkthrough.idle(5000);
        Intent ask = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get()
                .onRequestPermissionsResult(1, new String[0], new int[0]);
        StartWalkthrough.idle(0);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void cancellingThePolicyOnTheSplashClosesTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        StartWalkthrough.idle(0);
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        // Refusing the policy on the splash must finish it without starting any further activity.
        policy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartWalkthrough.idle(5000);
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstBackShowsTheExitScreenAndTheNextLeaves() {
        MainActivity main = openMain();
        // The first back adds ExitFragment, which can be found only after the pending fragment
        // transactions are run.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(findExit(main));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void answeringFromTheCallWindowReachesTelecomThroughTheAppsListener() {
        // The manifest's notification listener must be the class the call window names, guarded by
        // the bind permission the system requires for such services.
        ServiceInfo listener = app.getPackageManager().queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE)
                .setPackage(app.getPackageName()), 0).get(0).serviceInfo;
        assertEquals(IncomingCallWindow.getInstance(app).getClassProvider().getNotificationListenerClass().getName(), listener.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listener.permission);
        MediaSessionManager sessions = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        MediaController telecom = new MediaController(app, new MediaSession(app, "telecom").getSessionToken());
        // With a controller whose package is the telecom server registered, answering succeeds;
        // after the controllers are cleared, the same tap finds no target and reports false.
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf(sessions).addController(telecom);
        assertTrue(answerFromWindow());
        shadowOf(sessions).clearControllers();
        assertFalse(answerFromWindow());
    }

    /** Shows the ringing call, taps answer, and tells whether HEADSETHOOK went to telecom. */
    private boolean answerFromWindow() {
        // Logs are cleared first so that a message from an earlier answer cannot make this call
        // return true.
        ShadowLog.clear();
        IncomingCallWindow.getInstance(app).setPhoneNumber("5551234").show();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The call window is the most recently added window view, so the answer button is looked
        // up in the last entry.
        windows.get(windows.size() - 1).findViewById(cn.daltedex.colibrow.incomingcall.R.id.call_window_answer).performClick();
        // Robolectric's session binder does not carry the key on to the session, so the
        // controller's own report of the dispatch is what is checked.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TelephonyManager")) {
            if (item.msg.equals("HEADSETHOOK sent to telecom server")) {
                return true;
            }
        }
        return false;
    }

    private static ExitFragment findExit(MainActivity main) {
        // Returns the first ExitFragment among the activity's fragments, or null when back has not
        // added one.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExitFragment) {
                return (ExitFragment) f;
            }
        }
        return null;
    }

    @Test
    public void applyWithoutTheMainAppAsksToInstallIt() {
        MainActivity main = openMain();
        main.findViewById(R.id.btnApply).performClick();
        // Without installMainApp the main app's package is absent, so apply shows an install
        // dialog.
        StartWalkthrough.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartWalkthrough.idle(0);
        Intent store = shadowOf(main).getNextStartedActivity();
        // Confirming opens the store's details page for the main app's package, and the main
        // screen stays open.
        assertEquals("market://details?id=" + StartWalkthrough.MAIN_APP, store.getDataString());
        assertTrue(recorded().contains("DIALOG_PLUGIN_INSTALL_PCS_SHOWN=null"));
        assertTrue(recorded().contains("DIALOG_PLUGIN_INSTALL_PCS_CLICK=yes"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void callStyleComesFromThePluginElseFromWhatWasSaved() {
        IncomingCallSettings settings = IncomingCallSettings.Companion.getInstance();
        StylePluginService.StyleBinder mainApp = StartWalkthrough.installMainApp(app);
        // idle(0) runs the posted service-connection callback, so the binding is in place before
        // the style is set.
        settings.bindPlugin(app);
        StartWalkthrough.idle(0);
        settings.setCallStyle("Polar Lights");
        assertEquals("Polar Lights", mainApp.getStyle());
        // An empty style from the plugin falls back to the name saved by setCallStyle; a non-empty
        // one wins.
        mainApp.setStyle("", null, null, null);
        assertEquals("Polar Lights", settings.getCallStyle());
        mainApp.setStyle("Other", null, null, null);
        assertEquals("Other", settings.getCallStyle());
    }

    @Test
    public void launcherIconAndSdkConfig() {
        LauncherIconAssist icon = new LauncherIconAssist();
        assertEquals("com.calvofen.call.flash.colorphone.themex.activity.WelcomeActivityAlias",
                icon.getAliasComponent(app).getClassName());
        assertEquals("Polar Lights", icon.getLabel(app));
        assertEquals(R.mipmap.app_launcher, icon.getIconResId());
        Intent launch = icon.createLaunchIntent(app);
        assertEquals(WelcomeActivity.class.getName(),
                app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);

        AppConfig config = new AppConfig(app);
        // The EEA privacy URL is the app's EU resource string, and the agreement's China and
        // other-region URLs match.
        assertEquals(app.getString(R.string.service_policy_server_url_eu), config.getPrivacyPolicyURL().getEEA());
        assertEquals(config.getUserAgreementURL().getCN(), config.getUserAgreementURL().getOther());
        assertEquals(app.getString(R.string.feedback_email), config.getFeedBackEmailAddress());
        // The backup mediation entry for ad space 3127 must mention that ad space.
        assertTrue(config.getBackupMediationConfigs().get(3127).contains("3127"));
        assertEquals(1, config.getValidPublicKey().size());
    }

    @Test
    public void usageTrackerDropsEmptyValuesAndNullMaps() {
        UsageTracker tracker = new UsageTracker();
        tracker.recordEvent("a");
        tracker.recordEvent("b", "");
        tracker.recordEvent("c", "v");
        // Six calls leave four records: b is dropped for its empty value and d for its null map.
        // a, which has no value, is kept as null, and the ad click becomes /B/ad_click with its ad
        // space.
        tracker.recordEvent("d", (java.util.Map) null);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("k", "v");
        tracker.recordEvent("e", params);
        tracker.recordAdClick(7);
        List<String> records = recorded();
        assertEquals(4, records.size());
        assertEquals("a=null", records.get(0));
        assertEquals("c=v", records.get(1));
        assertEquals("e={k=v}", records.get(2));
        assertEquals("/B/ad_click={adspace=7}", records.get(3));
    }
}
