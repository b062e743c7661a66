/*
 * Describes the launcher icon to the hades icon feature. It gives an alias component and the real
 * WelcomeActivity component, along with the plugin name, the launcher mipmap and a label from
 * com.compat.R. createLaunchIntent builds an ACTION_MAIN intent whose data is the plugin welcome
 * URI.
 */
package com.calvofen.call.flash.colorphone.themex.config

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.utils.hades.sdk.IconAssist
import com.calvofen.call.flash.colorphone.theme.polarlights.R
import com.calvofen.call.flash.colorphone.themex.activity.WelcomeActivity

class LauncherIconAssist : IconAssist {

    private val pluginName = "polar_lights"
    private val welcomeUri = "plugin://com.calvofen.call.flash.colorphone.theme.polarlights.welcome"

    override fun getAliasComponent(context: Context): ComponentName {
        // The alias is named by string because an activity alias has no class of its own; the name
        // must match a declared component.
        return ComponentName(context, "com.calvofen.call.flash.colorphone.themex.activity.WelcomeActivityAlias")
    }

    override fun getActivityComponent(context: Context): ComponentName {
        return ComponentName(context, WelcomeActivity::class.java)
    }

    /**
     * Always reports the icon as not pinned, whatever the context.
     */
    override fun isIconPinned(context: Context?): Boolean {
        return false
    }

    override fun getPluginName(): String {
        return pluginName
    }

    override fun getIconResId(): Int {
        return R.mipmap.app_launcher
    }

    override fun getLabel(context: Context): String {
        return context.getString(com.compat.R.string.app_name)
    }

    override fun createLaunchIntent(context: Context?): Intent {
        val intent = Intent(Intent.ACTION_MAIN, Uri.parse(welcomeUri))
        // NEW_TASK is added because the given context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
