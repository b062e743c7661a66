/*
 * Implements the host's CallConfigManager by passing style reads and writes to a StylePlugin
 * service in a separately installed package. The remaining config queries are answered with fixed
 * values, stored preferences or server-locator lookups. The shared instance binds the service
 * through bindPlugin, and onServiceConnected stores the proxy and broadcasts a refresh so
 * listeners read the style again. Until the service connects, or whenever a call to it fails,
 * getCallStyle falls back to the style saved in PluginPrefs, which setCallStyle writes only after
 * the service accepts a key. showInstallDialog offers to install the package when it is missing.
 */
package com.calvofen.call.flash.colorphone.themex.incomingcall

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log

import cn.daltedex.colibrow.incomingcall.callback.CallConfigManager
import cn.daltedex.colibrow.incomingcall.utils.AppUtils

import com.calvofen.call.flash.colorphone.StylePlugin
import com.calvofen.call.flash.colorphone.theme.polarlights.R
import com.calvofen.call.flash.colorphone.themex.storage.PluginPrefs
import com.calvofen.call.flash.colorphone.themex.storage.isActivityDead
import com.daltedex.business.bbase
import com.daltedex.business.config.ServerLocatorAssist
import com.daltedex.business.utils.OtherUtils
import com.daltedex.business.func.noah.eden.TokenProvider
import com.daltedex.tark.serverlocating.ServerLocator

import java.lang.ref.WeakReference

class IncomingCallSettings : CallConfigManager {
    companion object {
        private val TAG: String = IncomingCallSettings::class.java.simpleName

        /**
         * Lazily created shared instance; the bound service and the dialog reference live on it,
         * so separate instances would not see each other's connection.
         */
        val instance: IncomingCallSettings by lazy { IncomingCallSettings() }
    }

    /**
     * Binder proxy to the plugin service; null before connecting and after a disconnect, in which
     * case the style calls fall back to preferences or to false.
     */
    private var service: StylePlugin? = null

    /**
     * Held weakly so this long-lived singleton does not keep the dialog and its activity
     * reachable; it is read to avoid stacking a second dialog and by dismissDialog.
     */
    private var dialogRef: WeakReference<AlertDialog>? = null

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A null binder is ignored and leaves service unset.
            binder?.let {
                service = StylePlugin.Stub.asInterface(it)
                // Sent after the assignment, so receivers that query getCallStyle in response
                // already reach the service.
                notifyRefresh()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // With service null again, the next bindPlugin call binds anew instead of only
            // refreshing.
            service = null
        }
    }

    /**
     * setEnabled, setSourceName and release ignore their input.
     */
    override fun setEnabled(value: Boolean) {}

    override fun setSourceName(sourceName: String?) {}

    override fun release() {}

    override fun setCallStyle(key: String) {
        var result = false
        try {
            // A missing service or a thrown remote call leaves result false.
            result = service?.setStyle(key, "polar_lights", "video_plugin", "com.calvofen.call.flash.colorphone.theme.polarlights") ?: false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only an accepted key is saved and announced through the local broadcast manager, so the
        // stored style tracks the last successful apply.
        if (result) {
            PluginPrefs.getPrefs(bbase.app()).setString("current_call_style", key)
            LocalBroadcastManager.getInstance(bbase.app()).sendBroadcast(Intent("EVENT_APPLY_SUCCESS"))
        }
        Log.d(TAG, "plugin-setCallStyle, key=$key, success=$result")
    }

    override fun getCallStyle(): String {
        var style = ""
        try {
            style = service?.getStyle() ?: ""
            Log.d(TAG, "plugin-getCallStyle, style=$style")
            // A missing service, an empty answer or an exception all fall through to the saved
            // key; for example, before binding completes this returns the last applied key, or ""
            // if none was saved.
            if (!TextUtils.isEmpty(style)) {
                return style
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return PluginPrefs.getPrefs(bbase.app()).getString("current_call_style", "") ?: ""
    }

    override fun isEnabled() = true

    override fun isAllowed() = true

    override fun isSupported() = false

    override fun reset() {}

    /**
     * Each source gets its own key, made by appending its name to a fixed prefix; for example,
     * source "abc" reads "flag_show_state_baseabc".
     */
    override fun getShowState(showSourceName: String, defValue: Int): Int {
        return PluginPrefs.getPrefs(bbase.app()).getInt("flag_show_state_base" + showSourceName, defValue)
    }

    override fun setShowState(showSourceName: String, showState: Int): Boolean {
        PluginPrefs.getPrefs(bbase.app()).setInt("flag_show_state_base" + showSourceName, showState)
        // Returns true without waiting, because the preference write is applied asynchronously.
        return true
    }

    override fun getMaxShowCount() = 5

    override fun getVersion(): Int {
        return 0
    }

    /**
     * If the first lookup throws, the locator is initialized and asked once more; an exception
     * from that second lookup reaches the caller.
     */
    override fun getCdnAddress(): String {
        return try {
            ServerLocator.getCDNServerAddress()
        } catch (e: Exception) {
            e.printStackTrace()
            // The locator may not be initialized yet: initialize it and ask again.
            ServerLocator.initialize(ServerLocatorAssist())
            ServerLocator.getCDNServerAddress()
        }
    }

    /**
     * Same retry as getCdnAddress, except that the first exception is logged only after the retry
     * has returned.
     */
    override fun getServerAddress(): String {
        return try {
            ServerLocator.getServerAddress()
        } catch (e: Exception) {
            ServerLocator.initialize(ServerLocatorAssist())
            val address = ServerLocator.getServerAddress()
            e.printStackTrace()
            address
        }
    }

    override fun getToken(): String {
        return TokenProvider.getToken(bbase.app())
    }

    override fun isOffline() = false

    override fun isChristmasTime() = false

    override fun openPluginStore(packageName: String) {
        OtherUtils.startToStoreByPkg(bbase.app(), packageName)
    }

    /**
     * Failures from the usage component are logged and swallowed.
     */
    override fun openActiveRecord() {
        try {
            bbase.usage().openActiveRecord()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the dialog only when the package is missing, the activity is alive and no earlier
     * dialog is still showing. Returns true whenever those checks pass, even if building the
     * dialog throws, and false otherwise.
     */
    override fun showInstallDialog(activity: Activity): Boolean {
        val packageManager = activity.packageManager
        val installed = isPluginInstalled(packageManager)
        if (!installed && !activity.isActivityDead() && !AppUtils.isShowing(dialogRef?.get())) {
            try {
                val dialog = AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
                        .setMessage(R.string.dialog_install_main_pcs_pkg_message)
                        .setNegativeButton(R.string.dialog_install_main_pcs_pkg_no, NoClickListener)
                        .setPositiveButton(R.string.dialog_install_main_pcs_pkg_yes, YesClickListener(activity))
                        .show()
                // Runs after show(), because the dialog's buttons are only available once it has
                // been shown.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.dialog_button_negative_text_color))
                // Stored so that later calls see the dialog as showing and dismissDialog can close
                // it.
                dialogRef = WeakReference(dialog)
                bbase.usage().record("DIALOG_PLUGIN_INSTALL_PCS_SHOWN")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        return false
    }

    fun dismissDialog() {
        AppUtils.dismiss(dialogRef?.get())
    }

    private fun isPluginInstalled(packageManager: PackageManager): Boolean {
        // The same package that bindPlugin binds to and that the Yes button opens in the store.
        return AppUtils.isAppInstalled("com.calvofen.call.flash.colorphone", packageManager)
    }

    /**
     * If already bound, only a refresh is broadcast. Otherwise it binds when the package is
     * installed, or clears the saved style and broadcasts a refresh when it is not, so a removed
     * package leaves no stale style behind.
     */
    fun bindPlugin(context: Context) {
        if (service == null) {
            try {
                val manager = context.packageManager
                if (isPluginInstalled(manager)) {
                    val intent = Intent("com.calvofen.call.flash.colorphone.StylePluginService.action.BIND")
                    intent.setPackage("com.calvofen.call.flash.colorphone")
                    // Binding through the application context ties the connection to the app
                    // rather than to the caller; the refresh follows later from
                    // onServiceConnected.
                    context.applicationContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                } else {
                    PluginPrefs.getPrefs(bbase.app()).setString("current_call_style", "")
                    notifyRefresh()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            notifyRefresh()
        }
    }

    private fun notifyRefresh() {
        // Sent as a global broadcast through the application context, unlike EVENT_APPLY_SUCCESS,
        // which goes through the local broadcast manager.
        val intent = Intent("cn.daltedex.colibrow.incomingcall.refresh")
        bbase.app()?.sendBroadcast(intent)
    }

}
