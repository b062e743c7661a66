/*
 * Tests GdprWrapper alone under a plain Application: how it decides whether the privacy dialog is
 * needed from the SIM country, earlier acceptance, network state and a remote config fetch that
 * may fail or time out, what the dialog's buttons report to the listener, and the usage records it
 * writes. A test sets the country, start() gets the singleton and inits it with a fetch timeout,
 * await() polls until the support live data has a value, and tryShowing() hands a fresh activity
 * to tryShowingGdpr. setUp and tearDown reset bbase, the usage log, the wrapper singleton and the
 * FirebaseRemoteConfig switches.
 */
package com.daltedex.privacywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import com.daltedex.business.TestBConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.usage.Usage;
import com.daltedex.privacywrapper.bean.SupportGdprResult;
import com.daltedex.tark.privacy.IRegionURL;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the wrapper alone, without the theme app's own start
public class GdprWrapperTest {

    private Application app;
    private PrivacyPolicyHelper helper;
    /**
     * Each listener callback appends here, so a test sees which callbacks ran and in what order.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Kept so that tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<AppCompatActivity> screen;

    private final GdprWrapper.OnDefaultGdprListener listener = new GdprWrapper.OnDefaultGdprListener() {
        public void onClickLink() { answers.add("link"); }
        public void onCancel() { answers.add("cancel"); }
        public void onGdprProcessed(int result) { answers.add("processed " + result); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The test config's policy URLs are null, so this override gives each region a local URL.
        bbase.Ext.initBBaseApp(app, new TestBConfig() {
            @Override
            public IRegionURL getPrivacyPolicyURL() {
                return new IRegionURL() {
                    public String getCN() { return "http://localhost/cn"; }
                    public String getUS() { return "http://localhost/us"; }
                    public String getEEA() { return "http://localhost/eea"; }
                    public String getOther() { return "http://localhost/other"; }
                };
            }
        });
        bbase.usage().clear();
        helper = PrivacyPolicyHelper.getInst(app);
        // Cleared after bbase is set up, so that each test's start() creates a new wrapper.
        endInstance();
    }

    /**
     * Drops the process's wrapper with the fetch it has pending, as the process's end would: a
     * fetch left running times out later and records into another test's usage.
     */
    public static void endInstance() throws Exception {
        Field instance = GdprWrapper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Null when no wrapper exists in this process yet.
        Object wrapper = instance.get(null);
        if (wrapper != null) {
            Field pending = GdprWrapper.class.getDeclaredField("disposable");
            pending.setAccessible(true);
            Disposable fetch = (Disposable) pending.get(wrapper);
            if (fetch != null) fetch.dispose();
        }
        // The static field is nulled, so getInstance builds a new wrapper.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        // These switches are static, so a test that sets them would otherwise affect every later
        // test.
        FirebaseRemoteConfig.setInitFails(false);
        FirebaseRemoteConfig.setFetchNeverCompletes(false);
    }

    private void country(String iso) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(iso);
    }

    private GdprWrapper start(long timeout) {
        GdprWrapper wrapper = GdprWrapper.Companion.getInstance(app);
        // The timeout applies to the config fetch; fetchThatNeverEndsTimesOut passes 200 ms to
        // reach the timeout path quickly.
        wrapper.init(new ConfigSettings.Builder().setFetchTimeout(timeout).build());
        return wrapper;
    }

    private SupportGdprResult await(GdprWrapper wrapper) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so posted values arrive; returns null if none came.
        for (int i = 0; i < 500 && wrapper.getSupportLiveData().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return wrapper.getSupportLiveData().getValue();
    }

    /** The value of the wrapper's usage record, waited for (it is written off the main thread). */
    private Object record(String event) throws InterruptedException {
        // Makes up to 300 tries of 10 ms, about three seconds. A record with a null value returns
        // an empty string, so it is told apart from no record, which returns null.
        for (int i = 0; i < 300; i++) {
            for (Usage.Record r : bbase.usage().getRecords()) {
                if (r.path.equals("/GDPR_WRAPPER/" + event)) return r.value == null ? "" : r.value;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void tryShowing(GdprWrapper wrapper) {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = screen.get();
        wrapper.tryShowingGdpr(activity, activity, listener);
        // Idling runs the wrapper's posted work, so the dialog or listener call exists when the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptedUserGetsNotSupportedAtOnceAndNoDialog() throws Exception {
        country("de");
        helper.setAccepted(true);
        GdprWrapper wrapper = start(5000);
        SupportGdprResult result = await(wrapper);
        assertFalse(result.getSupport());
        // For an accepted user the wrapper writes no usage record before answering.
        assertTrue(bbase.usage().getRecords().isEmpty());
        tryShowing(wrapper);
        assertEquals("[processed 0]", answers.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eeaUserAcceptsThePolicyDialog() throws Exception {
        country("de");
        GdprWrapper wrapper = start(5000);
        assertTrue(await(wrapper).getSupport());
        tryShowing(wrapper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[processed 1]", answers.toString());
        assertTrue(helper.isAccepted());
    }

    @Test
    public void cancelledDialogLeavesThePolicyUnaccepted() throws Exception {
        // fr, like de, is an EEA country, so the dialog shows here too.
        country("fr");
        GdprWrapper wrapper = start(5000);
        await(wrapper);
        tryShowing(wrapper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", answers.toString());
        assertFalse(dialog.isShowing());
        assertFalse(helper.isAccepted());
    }

    @Test
    public void withoutNetworkTheDefaultConfigDecidesAndTheUserIsMarkedAccepted() throws Exception {
        country("us");
        // With no active network the wrapper records that no fetch was made, and the default
        // config decides.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GdprWrapper wrapper = start(5000);
        assertFalse(await(wrapper).getSupport());
        // An empty string means the record exists with no value.
        assertEquals("", record("FIREBASE_CONFIG_FETCH_NO_NETWORK"));
        Map<?, ?> received = (Map<?, ?>) record("GPDR_SUPPORT_CONFIG_RECEIVED");
        assertEquals(true, received.get("is_no_network"));
        assertEquals(true, received.get("process_parser_success"));

        // Usage collection is turned off first, to show that the forced acceptance turns it back
        // on.
        helper.setUsageCollectEnabled(false);
        tryShowing(wrapper);
        assertEquals("[processed 0]", answers.toString());
        assertTrue(helper.isAccepted());
        assertTrue(helper.isUsageCollectEnabled());
        assertNotNull(record("GPDR_FORCE_MODIFY_ACCEPT"));
    }

    @Test
    public void withoutRemoteConfigTheDefaultConfigDecides() throws Exception {
        country("cn");
        // With remote config failing to initialise, the wrapper records
        // FIREBASE_CONFIG_NOT_SUPPORT and falls back to the default config.
        FirebaseRemoteConfig.setInitFails(true);
        GdprWrapper wrapper = start(5000);
        assertFalse(await(wrapper).getSupport());
        assertEquals("", record("FIREBASE_CONFIG_NOT_SUPPORT"));
        Map<?, ?> received = (Map<?, ?>) record("GPDR_SUPPORT_CONFIG_RECEIVED");
        assertEquals(false, received.get("is_support_firebase_config"));
    }

    @Test
    public void fetchEndParsesTheConfigForTheRegion() throws Exception {
        country("us");
        GdprWrapper wrapper = start(5000);
        SupportGdprResult result = await(wrapper);
        assertFalse(result.getSupport());
        assertFalse(result.isTimeout());
        // The fetch ends unsuccessfully but before the timeout, so is_timeout is false.
        assertEquals(false, ((Map<?, ?>) record("GPDR_SUPPORT_CONFIG_FETCH_COMPLETE_TIME")).get("is_successful"));
        assertEquals(false, ((Map<?, ?>) record("GPDR_SUPPORT_CONFIG_RECEIVED")).get("is_timeout"));
    }

    @Test
    public void fetchThatNeverEndsTimesOut() throws Exception {
        country("us");
        // A fetch that never completes leaves only the 200 ms timeout to produce the result.
        FirebaseRemoteConfig.setFetchNeverCompletes(true);
        GdprWrapper wrapper = start(200);
        SupportGdprResult result = await(wrapper);
        assertFalse(result.getSupport());
        assertTrue(result.isTimeout());
        assertEquals(true, ((Map<?, ?>) record("GPDR_SUPPORT_CONFIG_RECEIVED")).get("is_timeout"));
        assertNotNull(record("GPDR_SUPPORT_CONFIG_FETCH"));
    }

    @Test
    public void goingToTheBackgroundClearsTheResultAndTheNextLaunchFetchesAgain() throws Exception {
        // Android creates the manifest's providers at process start; Robolectric only on request
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        country("de");
        GdprWrapper wrapper = start(5000);
        tryShowing(wrapper);
        ShadowDialog.getLatestDialog().dismiss();
        screen.pause().stop();
        // One second of looper time lets the process lifecycle's delayed stop event arrive, which
        // clears the stored result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(wrapper.getSupportLiveData().getValue());

        wrapper.onLaunchStart();
        assertTrue(await(wrapper).getSupport());
        // The controller is already paused and stopped, so it is dropped to keep tearDown from
        // pausing it again.
        screen = null;
    }
}
