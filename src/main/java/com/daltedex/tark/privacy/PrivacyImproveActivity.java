/*
 * Shows a preference screen where the user can turn usage statistics and personalized
 * advertisement on or off and can ask how to erase privacy data. onCreate loads the preference
 * layout, wires the preferences in initView, adds a toolbar and logs an open event. Each option
 * reads and stores its state through PrivacyPolicyHelper, and each change is logged by
 * collectUsageData under a "/GDPR_DATA/SETTINGS/" source. Turning an option on takes effect at
 * once, but turning it off waits for the user to confirm a dialog. The advertisement option
 * depends on usage statistics and is disabled while statistics are off.
 */
package com.daltedex.tark.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.tark.privacy.ui.PrivacyDetailBuilder;
import com.daltedex.tark.privacy.ui.PrivacyDialogUtils;
import com.daltedex.tark.privacy.util.CompactActivity;

public class PrivacyImproveActivity extends CompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findPreference only finds entries once this resource
        // has been added.
        addPreferencesFromResource(R.layout.privacy_improve_layout);
        initView();
        setToolBar();
        collectUsageData("ACTIVITY_IMPROVE", "open");
    }

    private void setToolBar(){
        final String titleText = getString(R.string.optpage_help_improve);
        // Climbs three parents from the list view to reach its enclosing LinearLayout; the cast
        // throws ClassCastException if the layout holding the list is built differently.
        final LinearLayout parent = (LinearLayout)this.getListView().getParent().getParent().getParent();
        // Skips the inflation when a toolbar is already present, so a second call does not add a
        // duplicate.
        if (parent.findViewById(R.id.toolbar) == null) {
            final Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.privacy_toolbar, parent, false);
            // Index 0 puts the toolbar above the preference list.
            parent.addView(toolbar, 0);
            toolbar.setTitle(titleText);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PrivacyImproveActivity.this.finish();
                }
            });
        }

    }

    private void initView() {
        PreferenceScreen settingsPs = (PreferenceScreen) findPreference("privacy_preference_settings_layout");
        final CheckBoxPreference sendUsageStatistics = (CheckBoxPreference) findPreference("option_send_usage_statistics");
        final CheckBoxPreference subscribePersonalizedAdvertisement = (CheckBoxPreference) findPreference("option_subscribe_personalized_advertisement");
        Preference eraseData = findPreference("option_erase_privacy_data");

        // Each preference is looked up by key and may be missing from the resource, so every use
        // is guarded by a null check.
        if (sendUsageStatistics != null) {
            sendUsageStatistics.setChecked(PrivacyPolicyHelper.getInst(this).isUsageCollectEnabled());
            sendUsageStatistics.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The choice is made from the helper's stored flag, not the checkbox, and the
                    // checkbox is set explicitly on both branches.
                    if (!PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).isUsageCollectEnabled()) {
                        sendUsageStatistics.setChecked(true);
                        if (subscribePersonalizedAdvertisement != null) {
                            subscribePersonalizedAdvertisement.setChecked(true);
                            subscribePersonalizedAdvertisement.setEnabled(true);
                        }
                        collectUsageData("option_send_usage_statistics", "true");
                        // Enabling statistics also turns the advertisement subscription back on,
                        // matching the checked and enabled box set above.
                        PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setUsageCollectEnabled(true);
                        PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setSubscribeAdvertisementEnabled(true);

                    } else {
                        // Keeps the box checked while the confirmation dialog is open; it is only
                        // cleared if the positive button is pressed.
                        sendUsageStatistics.setChecked(true);
                        PrivacyDetailBuilder builder = new PrivacyDetailBuilder(PrivacyImproveActivity.this, "SEND_USAGE_STATISTICS");
                        builder.setMessage(getString(R.string.hint_privacy_confirm_disable_userdata_collect_msg));
                        String okText = getString(R.string.hint_privacy_dialog_positive_text);
                        String cancelText = getString(R.string.hint_privacy_dialog_negative_text);
                        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendUsageStatistics.setChecked(false);
                                if (subscribePersonalizedAdvertisement != null) {
                                    // With statistics off, the advertisement box is shown checked
                                    // but greyed out, while the helper records the subscription as
                                    // off.
                                    subscribePersonalizedAdvertisement.setChecked(true);
                                    subscribePersonalizedAdvertisement.setEnabled(false);
                                }
                                collectUsageData("option_send_usage_statistics", "false");
                                PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setUsageCollectEnabled(false);
                                PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setSubscribeAdvertisementEnabled(false);

                            }
                        });
                        // Cancelling does nothing, so the box stays checked and the stored flags
                        // are unchanged.
                        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        });

                        PrivacyDialogUtils.showDialog(PrivacyImproveActivity.this, builder);
                    }
                    // Returning false lets the preference framework carry on with its default
                    // click handling.
                    return false;
                }
            });

        }

        // Initial state follows the same rule as the click handlers: enabled and showing the
        // stored subscription flag only when statistics are on, otherwise disabled and checked.
        if (subscribePersonalizedAdvertisement != null) {
            if (PrivacyPolicyHelper.getInst(this).isUsageCollectEnabled()) {
                subscribePersonalizedAdvertisement.setEnabled(true);
                subscribePersonalizedAdvertisement.setChecked(PrivacyPolicyHelper.getInst(this).isSubscribeAdvertisementEnabled());
            } else {
                subscribePersonalizedAdvertisement.setEnabled(false);
                subscribePersonalizedAdvertisement.setChecked(true);
            }
            subscribePersonalizedAdvertisement.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Reads the stored subscription flag; if it is off, the click turns it on at
                    // once without a dialog.
                    if (!PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).isSubscribeAdvertisementEnabled()) {
                        subscribePersonalizedAdvertisement.setChecked(true);
                        PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setSubscribeAdvertisementEnabled(true);
                        collectUsageData("option_subscribe_personalized_advertisement", "true");
                    } else {
                        // As with statistics, the box stays checked until the user confirms
                        // turning the subscription off.
                        subscribePersonalizedAdvertisement.setChecked(true);
                        PrivacyDetailBuilder builder = new PrivacyDetailBuilder(PrivacyImproveActivity.this, "SUBSCRIBE_ADVERTISEMENT");
                        builder.setMessage(getString(R.string.hint_privacy_confirm_disable_subscribe_advertisement_msg));
                        String okText = getString(R.string.hint_privacy_dialog_positive_text);
                        String cancelText = getString(R.string.hint_privacy_dialog_negative_text);
                        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                subscribePersonalizedAdvertisement.setChecked(false);
                                collectUsageData("option_subscribe_personalized_advertisement", "false");
                                PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setSubscribeAdvertisementEnabled(false);
                            }
                        });
                        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        });
                        PrivacyDialogUtils.showDialog(PrivacyImproveActivity.this, builder);
                    }
                    // Same as the statistics handler, the click is not marked as consumed.
                    return false;
                }
            });
        }

        // Read once and captured by the click handler below, so it decides both whether the erase
        // entry is shown and what its message says.
        final String feedBackEmailAddress = PrivacyPolicyHelper.getInst(this).getFeedBackEmailAddress();
        if (eraseData != null) {
            // TextUtils.isEmpty is true for null as well as "", so the erase entry is removed from
            // the screen when there is no feedback address.
            if (settingsPs != null && TextUtils.isEmpty(feedBackEmailAddress)) {
                settingsPs.removePreference(eraseData);
            }
            eraseData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Each click is logged before the dialog opens, and the confirm button logs a
                    // second event, so the log tells opening apart from confirming.
                    collectUsageData("option_erase_privacy_data", "clicked");
                    PrivacyDetailBuilder builder = new PrivacyDetailBuilder(PrivacyImproveActivity.this, "SOURCE_ERASE_PRIVACY_DATA");
                    String okText = getString(R.string.hint_privacy_dialog_ok_text);
                    // String.format puts the feedback address into the summary text.
                    builder.setMessage(String.format(getString(R.string.optpage_erase_privacy_data_summary), feedBackEmailAddress));
                    builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming only records the event; the dialog shows instructions
                            // rather than erasing anything itself.
                            collectUsageData("option_erase_privacy_data", "confirm");
                        }
                    });
                    PrivacyDialogUtils.showDialog(PrivacyImproveActivity.this, builder);
                    return false;
                }
            });
        }
    }

    private void collectUsageData(String sourceType, String position) {
        // Builds the source path from the type; for example ("option_erase_privacy_data",
        // "clicked") records source "/GDPR_DATA/SETTINGS/option_erase_privacy_data" with position
        // "clicked" under "usage_gdpr".
        String source = "/GDPR_DATA/SETTINGS/" + sourceType;
        PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).recordUsage("usage_gdpr", source, position);
    }
}
