/*
 * Robolectric tests for the privacy "help improve" preference screen. Each test builds the
 * activity with open(), clicks a preference through the list view with click(), and answers any
 * confirmation dialog with answer(). It then checks the checkbox states, the flags kept by
 * PrivacyPolicyHelper, and the usage records narrowed by gdprRecords(). Turning an option off asks
 * first, and turning it back on takes effect at once. config is a field so that a test can change
 * it and reopen the activity, which then reads the new value.
 */
package com.daltedex.tark.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.business.TestBConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.usage.Usage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyImproveActivityTest {

    private final TestBConfig config = new TestBConfig();
    private PrivacyImproveActivity activity;
    private PrivacyPolicyHelper helper;

    @Before
    public void setUp() {
        bbase.Ext.initBBaseApp(RuntimeEnvironment.getApplication(), config);
        // Cleared after the app is initialised, so the records hold only what the activity and the
        // test's own clicks log.
        bbase.usage().clear();
        helper = PrivacyPolicyHelper.getInst(RuntimeEnvironment.getApplication());
    }

    private void open() {
        activity = Robolectric.buildActivity(PrivacyImproveActivity.class).setup().get();
    }

    private CheckBoxPreference box(String key) {
        return (CheckBoxPreference) activity.findPreference(key);
    }

    /** Clicks the preference as the list does, and returns the dialog it opened, if any. */
    private AlertDialog click(String key) {
        // Resetting first makes getLatestDialog return null when this click opens no dialog,
        // instead of a dialog left from an earlier click; the assertNull(click(...)) checks depend
        // on this.
        ShadowDialog.reset();
        PreferenceScreen screen = activity.getPreferenceScreen();
        ListView list = activity.getListView();
        // The list position is taken to be the preference's index on the screen, so only top-level
        // preferences can be clicked this way.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                list.performItemClick(null, i, 0);
            }
        }
        // Idling the main looper lets the click handling and any dialog show run before the dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles again so that the button's listener has updated the boxes, the helper and the
        // records before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> gdprRecords() {
        List<String> records = new ArrayList<>();
        for (Usage.Record record : bbase.usage().getRecords()) {
            // Keeps only GDPR settings records; substring(20) drops the 20-character prefix
            // "/GDPR_DATA/SETTINGS/", so a record at "/GDPR_DATA/SETTINGS/ACTIVITY_IMPROVE" with
            // value "open" becomes "ACTIVITY_IMPROVE=open".
            if ("usage_gdpr".equals(record.type) && record.path.startsWith("/GDPR_DATA/SETTINGS/")) {
                records.add(record.path.substring(20) + "=" + record.value);
            }
        }
        return records;
    }

    @Test
    public void opensWithToolbarAndStoredChoices() {
        // Stored before open() so the screen starts from it; with usage off, the ads box shows
        // checked but cannot be changed.
        helper.setUsageCollectEnabled(false);
        open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.optpage_help_improve), toolbar.getTitle().toString());
        assertFalse(box("option_send_usage_statistics").isChecked());
        assertTrue(box("option_subscribe_personalized_advertisement").isChecked());
        assertFalse(box("option_subscribe_personalized_advertisement").isEnabled());
        assertEquals("[ACTIVITY_IMPROVE=open]", gdprRecords().toString());
    }

    @Test
    public void usageOffAsksFirstAndOnTakesEffectAtOnce() {
        open();
        // The click only opens the confirmation: the box and the helper still report usage on
        // until the dialog is answered.
        AlertDialog dialog = click("option_send_usage_statistics");
        assertEquals(activity.getString(R.string.hint_privacy_confirm_disable_userdata_collect_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(box("option_send_usage_statistics").isChecked());
        assertTrue(helper.isUsageCollectEnabled());

        // Confirming turns off both usage collection and ad subscription in the helper, while the
        // ads box stays checked but disabled.
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(box("option_send_usage_statistics").isChecked());
        assertTrue(box("option_subscribe_personalized_advertisement").isChecked());
        assertFalse(box("option_subscribe_personalized_advertisement").isEnabled());
        assertFalse(helper.isUsageCollectEnabled());
        assertFalse(helper.isSubscribeAdvertisementEnabled());

        // Turning usage back on opens no dialog and re-enables ad subscription as well.
        assertNull(click("option_send_usage_statistics"));
        assertTrue(box("option_send_usage_statistics").isChecked());
        assertTrue(box("option_subscribe_personalized_advertisement").isEnabled());
        assertTrue(helper.isUsageCollectEnabled());
        assertTrue(helper.isSubscribeAdvertisementEnabled());
        // Each change is logged under its key with the new value, in click order.
        assertEquals("[ACTIVITY_IMPROVE=open, option_send_usage_statistics=false, option_send_usage_statistics=true]",
                gdprRecords().toString());
    }

    @Test
    public void cancelledDialogKeepsThePersonalizedAds() {
        open();
        // The negative button leaves both the box and the helper's ad flag on.
        answer(click("option_subscribe_personalized_advertisement"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(box("option_subscribe_personalized_advertisement").isChecked());
        assertTrue(helper.isSubscribeAdvertisementEnabled());

        answer(click("option_subscribe_personalized_advertisement"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(box("option_subscribe_personalized_advertisement").isChecked());
        assertFalse(helper.isSubscribeAdvertisementEnabled());
        assertTrue(helper.isUsageCollectEnabled());

        // Re-enabling ads needs no confirmation.
        assertNull(click("option_subscribe_personalized_advertisement"));
        assertTrue(helper.isSubscribeAdvertisementEnabled());
        assertEquals("[ACTIVITY_IMPROVE=open, option_subscribe_personalized_advertisement=false, "
                + "option_subscribe_personalized_advertisement=true]", gdprRecords().toString());
    }

    @Test
    public void eraseShowsTheFeedbackAddressOrIsRemoved() {
        open();
        // The erase dialog's message carries the feedback address given in TestBConfig.
        AlertDialog dialog = click("option_erase_privacy_data");
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("feedback@example.com"));
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[ACTIVITY_IMPROVE=open, option_erase_privacy_data=clicked, option_erase_privacy_data=confirm]",
                gdprRecords().toString());

        // With this address, the reopened screen has no erase preference at all.
        config.feedbackAddress = "";
        open();
        Preference erase = activity.findPreference("option_erase_privacy_data");
        assertNull(erase);
    }
}
