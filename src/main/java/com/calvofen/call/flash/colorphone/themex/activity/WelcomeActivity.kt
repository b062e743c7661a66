/*
 * The launch screen waits for two separate signals before it asks for READ_PHONE_STATE. One is the
 * GDPR result, which sets gdprAccepted. The other is the enter-material outcome (success, failure
 * or min-time timeout), which sets enterMaterialReady. Each callback sets its flag and then calls
 * requestPermissions, so whichever comes second starts the request. Grant or deny, MainActivity
 * opens next and this screen finishes. A progress bar animates from 10 to 100 while the policy
 * guide dialog cannot be shown, and onDestroy stops the animator and releases launch resources.
 */
package com.calvofen.call.flash.colorphone.themex.activity

import android.Manifest
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.calvofen.call.flash.colorphone.theme.polarlights.R
import com.calvofen.call.flash.colorphone.themex.storage.finishActivity
import com.calvofen.call.flash.colorphone.themex.storage.isActivityDead
import com.calvofen.call.flash.colorphone.themex.storage.LaunchCleaner
import com.daltedex.business.base.BBaseLaunchActivity
import com.daltedex.business.bbase
import com.daltedex.privacywrapper.GdprWrapper
import com.gz.gb.gbpermisson.request.PermissionRequest
import com.gz.gb.gbpermisson.request.PermissionListener

class WelcomeActivity : BBaseLaunchActivity() {

    companion object {

        private val tag = WelcomeActivity::class.java.simpleName

        private val permissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )
    }

    /**
     * Set by shouldFinish and read only in onCreate after super.onCreate, so it has an effect only
     * if shouldFinish was already called by then.
     */
    private var finishRequested = false
    private var gdprAccepted = false
    private var enterMaterialReady = false
    /**
     * Stops the animator from being set up twice if onAttachedToWindow runs again.
     */
    private var animationStarted = false

    /**
     * Starts at 10 so the bar never shows empty at the beginning.
     */
    private val progressAnimator: ValueAnimator = ValueAnimator.ofInt(10, 100)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Clearing the window background before super.onCreate removes the default background
        // while the content is drawn.
        window.setBackgroundDrawable(null)
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView is called in the when block
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val params = window.attributes
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.attributes = params
        // The YW launcher check comes first, so a hades launch never shows the GDPR flow, even
        // when finishRequested is set.
        when {
            // Opened by the YW launcher: show a plain black screen only
            bbase.hades().isYwLauncher(intent) -> setContentView(View(this).apply { setBackgroundColor(Color.BLACK) })
            finishRequested -> finishActivity()
            else -> {
                setContentView(R.layout.activity_welcome)
                // The preview is blurred with radius 23 and sampling 10, and the placeholder shows
                // until it loads.
                Glide.with(this)
                    .load(R.drawable.plugin_preview)
                    .placeholder(R.drawable.launch_bg_drawable)
                    .centerCrop()
                    .bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation(this, 23, 10))
                    .into(findViewById<ImageView>(R.id.bg))

                GdprWrapper.getInstance(this).tryShowingGdpr(this, this, object : GdprWrapper.OnDefaultGdprListener {
                    override fun onGdprProcessed(processResult: Int) {
                        // Any processResult value counts as accepted here.
                        gdprAccepted = true
                        requestPermissions()
                    }

                    override fun onClickLink() {
                    }

                    // Cancelling the GDPR dialog ends the launch screen without opening
                    // MainActivity.
                    override fun onCancel() {
                        this@WelcomeActivity.finishActivity()
                    }
                })
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!animationStarted) {
            // The bar is shown and animated only while the policy guide dialog cannot be shown.
            if (!bbase.gdprV2().canShowPolicyGuideDialog()) {
                findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                progressAnimator.apply {
                    duration = 5000
                    addUpdateListener { animation ->
                        if (findViewById<ProgressBar>(R.id.progressBar)?.progress != 100) {
                            findViewById<ProgressBar>(R.id.progressBar)?.progress = animation?.animatedValue as Int
                        }
                    }
                    start()
                }
                animationStarted = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        GdprWrapper.getInstance(this@WelcomeActivity).onLaunchStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listeners before cancel keeps frames from touching views after destroy.
        progressAnimator.removeAllUpdateListeners()
        progressAnimator.cancel()
        LaunchCleaner.release()
        GdprWrapper.getInstance(this@WelcomeActivity).onLaunchDestory()
    }

    override fun shouldFinish() {
        finishRequested = true
    }

    override fun isEnterMaterialMaterialEnable(): Boolean {
        return true
    }

    /**
     * Success, failure and timeout each mark the material as ready, so a failed request still lets
     * the launch go on.
     */
    override fun enterMaterialRequestSuccess() {
        enterMaterialReady = true
        requestPermissions()
    }

    override fun enterMaterialRequestFail() {
        enterMaterialReady = true
        requestPermissions()
    }

    override fun enterMaterialDisableMinTimeOut() {
        enterMaterialReady = true
        requestPermissions()
    }

    /**
     * The maximum below is 5000, the same number as the progress animator's duration.
     */
    override fun minLoadTime(): Long {
        return 2000
    }

    override fun maxLoadTime(): Long {
        return 5000
    }

    private fun requestPermissions() {
        // Both flags must be true. If GDPR finishes first, nothing happens until an enterMaterial
        // callback sets enterMaterialReady and calls this again.
        if (!isActivityDead() && gdprAccepted && enterMaterialReady) {
            // The request runs on the bbase application, and both the granted and denied listeners
            // open MainActivity.
            PermissionRequest.with(bbase.app())
                .request(permissions)
                .onGranted(object : PermissionListener {
                    override fun onPermissionsResult(permissions: MutableList<String>?) {
                        launchMainActivity()
                    }
                })
                .onDenied(object : PermissionListener {
                    override fun onPermissionsResult(permissions: MutableList<String>?) {
                        launchMainActivity()
                    }
                })
                .execute()
        }
    }

    private fun launchMainActivity() {
        // This guard matters because the permission callback can arrive after the activity has
        // already died.
        if (!isActivityDead()) {
            findViewById<ProgressBar>(R.id.progressBar)?.progress = 100
            MainActivity.start(applicationContext)
            finishActivity()
        }
    }
}
