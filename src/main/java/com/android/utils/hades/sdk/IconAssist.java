package com.android.utils.hades.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Describes the app's launcher icon to the SDK: its components, label, icon and launch intent.
 */
public interface IconAssist {

    ComponentName getAliasComponent(Context context);

    ComponentName getActivityComponent(Context context);

    boolean isIconPinned(Context context);

    String getPluginName();

    int getIconResId();

    String getLabel(Context context);

    Intent createLaunchIntent(Context context);
}
