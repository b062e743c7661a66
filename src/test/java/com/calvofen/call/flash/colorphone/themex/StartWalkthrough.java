/*
 * Drives the app's start in Robolectric from the launcher intent through the splash, the policy
 * dialog, the phone-permission prompt and the main screen to applying the theme, and holds helpers
 * the other theme tests share. installMainApp registers a package and binds its StylePluginService
 * binder so the apply step has something to reach. endProcess nulls process-wide singletons after
 * each test, idle advances the main looper, and screen prints and returns the visible texts.
 */
package com.calvofen.call.flash.colorphone.themex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvofen.call.flash.colorphone.StylePluginService;
import com.calvofen.call.flash.colorphone.theme.polarlights.R;
import com.calvofen.call.flash.colorphone.themex.activity.MainActivity;
import com.calvofen.call.flash.colorphone.themex.activity.WelcomeActivity;
import com.calvofen.call.flash.colorphone.themex.incomingcall.IncomingCallSettings;
import com.gz.gb.gbpermisson.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host (the README's start command): creates the
 * application, launches the launcher intent and does only what Android would do for the app,
 * printing each screen's visible texts. The device is set in Germany, so the privacy policy asks
 * for consent first.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "de-rDE")
public class StartWalkthrough {

    /**
     * Package name that the bind intent targets and that the apply-without-app test expects in the
     * store link.
     */
    static final String MAIN_APP = "com.calvofen.call.flash.colorphone";

    /** Makes the main colorphone app (its stand-in) installed, with its bound service. */
    static StylePluginService.StyleBinder installMainApp(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = MAIN_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAIN_APP;
        // Installing the package through the shadow package manager makes the app see it as
        // present.
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent bind = new Intent(MAIN_APP + ".StylePluginService.action.BIND").setPackage(MAIN_APP);
        StylePluginService service = Robolectric.setupService(StylePluginService.class);
        StylePluginService.StyleBinder binder = (StylePluginService.StyleBinder) service.onBind(bind);
        // Robolectric hands this binder to a bindService call with a matching intent, so the app's
        // binding reaches the service created here without a separate process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(MAIN_APP, StylePluginService.class.getName()), binder);
        return binder;
    }

    /** Drops the singletons a process holds, so the next test's app starts as a new process would. */
    static void endProcess() throws Exception {
        // Each call clears a static or singleton reference so that the next test builds it afresh.
        com.daltedex.privacywrapper.GdprWrapperTest.endInstance();
        clear(com.calvofen.call.flash.colorphone.themex.storage.PluginPrefs.class, null, "instance");
        clear(IncomingCallSettings.class, IncomingCallSettings.Companion.getInstance(), "service");
    }

    /**
     * Sets the named declared field to null through reflection; owner is null for a static field
     * and the holding object otherwise.
     */
    private static void clear(Class<?> type, Object owner, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given span while advancing the
        // clock; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The visible texts of the activity's window and of a dialog showing over it. */
    static List<String> screen(String title, Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Only the most recent dialog is inspected, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ") ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped, so texts inside a gone container never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so a view with no text adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        endProcess();
    }

    @Test
    public void splashThenMainThenApply() {
        Application app = RuntimeEnvironment.getApplication();
        StylePluginService.StyleBinder mainApp = installMainApp(app);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving the launcher intent finds the activity the manifest marks as the launcher, so
        // the walk starts where the system would start it.
        launcher.setComponent(new ComponentName(app,
                app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        idle(0);
        screen("splash", welcome);

        // The de-rDE qualifier puts the device in the EEA, so the policy dialog is showing before
        // anything else.
        Dialog gdpr = ShadowDialog.getLatestDialog();
        assertTrue(gdpr.isShowing());
        ((android.support.v7.app.AlertDialog) gdpr).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Five seconds of main-looper time lets delayed splash work run before the next started
        // activity is read.
        idle(5000);
        screen("splash, policy accepted", welcome);

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        System.out.println("== permission prompt: " + String.join(", ", ask.getStringArrayExtra("permissions")) + " -> granted ==");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result arrives with request code 1 and empty arrays; READ_PHONE_STATE was granted on
        // the shadow app just before.
        prompt.onRequestPermissionsResult(1, new String[0], new int[0]);
        idle(0);
        assertTrue(welcome.isFinishing());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(1000);
        List<String> preview = screen("theme preview", main);
        // These are the caller name and number the theme preview lays out on the main screen.
        assertTrue(preview.contains("Adam"));
        assertTrue(preview.contains("012-135-4737"));

        main.findViewById(R.id.btnApply).performClick();
        idle(1000);
        screen("after apply", main);
        // Applying sends the theme's name to the bound binder, and the main screen then finishes.
        assertEquals("Polar Lights", mainApp.getStyle());
        assertTrue(main.isFinishing());
    }
}
