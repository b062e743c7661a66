/*
 * Sets up the app process at startup, but only in the main process. There it initializes the GDPR
 * wrapper first, then the base business SDK (initBBase), then the incoming-call window
 * (initCallShow). initBBase gives bbase its configuration (AppConfig), an init callback, a
 * notification icon, the exit-fragment provider and the launcher. The nested classes are small
 * adapters that the SDK calls back into: one for the exit screen, one for the launcher activity
 * and one for the init result.
 */
package com.calvofen.call.flash.colorphone.themex

import android.app.Activity
import android.os.Process
import android.support.v4.app.Fragment
import cn.daltedex.colibrow.incomingcall.view.IncomingCallWindow
import com.calvofen.call.flash.colorphone.theme.polarlights.R
import com.calvofen.call.flash.colorphone.themex.activity.ExitFragment
import com.calvofen.call.flash.colorphone.themex.activity.WelcomeActivity
import com.calvofen.call.flash.colorphone.themex.config.AppConfig
import com.calvofen.call.flash.colorphone.themex.incomingcall.CallNotificationListener
import com.calvofen.call.flash.colorphone.themex.incomingcall.IncomingCallSettings
import com.calvofen.call.flash.colorphone.themex.incomingcall.UsageTracker
import com.daltedex.business.base.BBaseDaemonApplication
import com.daltedex.business.bbase
import com.daltedex.business.func.hades.BBaseYWLauncher
import com.daltedex.business.func.material.exit.ExitMaterial
import com.daltedex.business.utils.Utils
import com.daltedex.privacywrapper.ConfigSettings
import com.daltedex.privacywrapper.GdprWrapper
import com.google.firebase.analytics.FirebaseAnalytics

class MainApplication : BBaseDaemonApplication() {

    companion object {
        private val tag = MainApplication::class.java.simpleName
    }

    /**
     * Returns a fixed string instead of reading packageName at runtime; it matches the package of
     * the R class imported above, not this class's Kotlin package.
     */
    override fun getApplicationId(): String {
        return "com.calvofen.call.flash.colorphone.theme.polarlights"
    }

    override fun onCreate() {
        super.onCreate()
        // Only the main process initializes the SDKs
        if (packageName == Utils.getProcessName(this, Process.myPid())) {
            // The privacy wrapper is set up before bbase and the call window, with debug mode
            // fixed off.
            GdprWrapper.getInstance(this).init(
                ConfigSettings.Builder()
                    .setDebugModeEnabled(false)
                    .build()
            )
            initBBase()
            initCallShow()
        }
    }

    private fun initBBase() {
        // initBBaseApp receives the AppConfig before any other bbase call, so the widget, push,
        // material and hades calls below run after the app config is in place.
        bbase.Ext.initBBaseApp(this, AppConfig(this))
        bbase.Ext.initBBaseWidgets(BaseInitCallback())
        // Called only to create the analytics instance; the returned object is not kept.
        FirebaseAnalytics.getInstance(this)
        bbase.fpush().setNotificationIcon(R.mipmap.app_launcher)
        // Each exit request gets a fresh ExitFragment through ExitProvider.
        bbase.material().exit().setExitFragmentProvider(ExitProvider())
        // Tells the hades module to open WelcomeActivity when it launches the app.
        bbase.hades().setYwLauncher(WelcomeLauncher())
    }

    private fun initCallShow() {
        // The style provider, the call listener and the class provider are set on the same
        // shared IncomingCallWindow instance.
        IncomingCallWindow.getInstance(this)
            .setStyleProvider(IncomingCallSettings.instance)
        IncomingCallWindow.getInstance(this)
            .setCallListener(UsageTracker())
        IncomingCallWindow.getInstance(this)
            .setClassProvider(IncomingCallWindow.ClassProvider { CallNotificationListener::class.java })
        // Binds with the application context; MainActivity binds again on each resume.
        IncomingCallSettings.instance.bindPlugin(this)
    }

    class BaseInitCallback : bbase.OnBBaseInitOKCallBack {

        override fun initSuccess() {

        }

        override fun initFail() {

        }
    }

    /**
     * The hades launcher asks this for the class to start; WelcomeActivity checks isYwLauncher to
     * detect such launches.
     */
    class WelcomeLauncher : BBaseYWLauncher() {
        override fun getLauncherActivity(): Class<out Activity> {
            return WelcomeActivity::class.java
        }
    }

    /**
     * Builds a new fragment on each call rather than reusing one instance.
     */
    class ExitProvider : ExitMaterial.ExitFragmentProvider {

        override fun getExitFragment(): Fragment {
            return ExitFragment.newInstance()
        }
    }
}
