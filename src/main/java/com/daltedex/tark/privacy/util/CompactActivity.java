package com.daltedex.tark.privacy.util;

import android.preference.PreferenceActivity;

/**
 * The base of the privacy settings screens: a PreferenceActivity.
 */
public class CompactActivity extends PreferenceActivity {
}
