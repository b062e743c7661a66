/*
 * The main screen previews the Polar Lights call-show style in a CallDetailFragment. onCreate
 * builds the style, puts the fragment into contentFrame and registers a local receiver. When the
 * receiver gets "EVENT_APPLY_SUCCESS", it finishes the activity, and onDestroy unregisters it. The
 * fragment handles back presses first, and the base context is wrapped so the call-show views
 * resolve through WrappedContext.
 */
package com.calvofen.call.flash.colorphone.themex.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.LocalBroadcastManager
import cn.daltedex.colibrow.incomingcall.activity.CallDetailFragment
import cn.daltedex.colibrow.incomingcall.utils.WrappedContext
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum
import com.calvofen.call.flash.colorphone.theme.polarlights.R
import com.daltedex.business.base.BBaseMainBaseActivity
import com.daltedex.privacywrapper.GdprWrapper
import com.calvofen.call.flash.colorphone.themex.incomingcall.IncomingCallSettings
import com.calvofen.call.flash.colorphone.themex.storage.finishActivity
import com.calvofen.call.flash.colorphone.themex.storage.replaceFragment

class MainActivity : BBaseMainBaseActivity() {

    companion object {

        private val tag = MainActivity::class.java.simpleName

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context; WelcomeActivity passes
         * its applicationContext.
         */
        fun start(context: Context) {
            val activityOptionsCompat = ActivityOptionsCompat.makeBasic()
            val intent = Intent(context, MainActivity::class.java)
                .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
            ActivityCompat.startActivity(context, intent, activityOptionsCompat.toBundle())
        }
    }

    /**
     * Stays null until onCreate places the fragment; onBackPressed reads it.
     */
    private var callDetailFragment: CallDetailFragment? = null

    /**
     * Any apply-success broadcast closes this screen, whatever the intent carries.
     */
    private val applyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@MainActivity.finishActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The literal arguments give the plugin's display name, resource name and host package;
        // setCallshowConfig then adds the sample caller details and avatar drawable shown in the
        // preview.
        val callViewStyle = CallViewStyleEnum.createPluginVideo(
            "Polar Lights",
            "polar_lights",
            packageName,
            this@MainActivity,
            "4",
            false
        ).setCallshowConfig("012-135-4737", "Adam", null, R.drawable.plugin_avatar)

        // The reference is kept so back presses can reach the fragment, and it is swapped into
        // contentFrame under this activity's tag.
        callDetailFragment = CallDetailFragment.newInstance(callViewStyle, null, false, false, "plugin_pkg")
            .also { replaceFragment(R.id.contentFrame, it, tag) }

        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // arrive; it must be paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(applyReceiver, IntentFilter("EVENT_APPLY_SUCCESS"))
        GdprWrapper.getInstance(this@MainActivity).onEnterMainActivity()
    }

    override fun onResume() {
        super.onResume()
        // Binding again on every resume reconnects the plugin when the connection is gone; when
        // connected, listeners are just told to refresh.
        IncomingCallSettings.instance.bindPlugin(this)
    }

    override fun onDestroy() {
        // The dialog is dismissed and the receiver removed before super.onDestroy.
        IncomingCallSettings.instance.dismissDialog()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(applyReceiver)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // When handleBack returns true the fragment has used the press; otherwise the base
        // activity handles it.
        callDetailFragment?.let {
            if (it.handleBack()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Both enter and exit materials are turned on for this screen.
     */
    override fun isEnterMaterialEnable(): Boolean {
        return true
    }

    override fun isExitMaterialEnable(): Boolean {
        return true
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here lets the call-show views resolve through
        // WrappedContext.
        super.attachBaseContext(WrappedContext(newBase))
    }

}
