/*
 * Decides whether a privacy-consent (GDPR) dialog is needed by reading a per-region JSON support
 * config from Firebase Remote Config, and publishes the decision as a SupportGdprResult through
 * LiveData. init starts fetchSupportConfig. It returns early for users who have already accepted,
 * for EEA users, when Firebase is unavailable and when there is no network. Otherwise it fetches
 * with a timeout on a single-thread executor, and processSupportResult parses the JSON and posts
 * the region's flag. Screens observe through tryShowingGdpr or tryShowingCustomGdpr, which adjust
 * the stored acceptance and then show a dialog or report completion. The isFetching and
 * isOnBackground flags are shared between these paths: app ON_STOP clears the result and blocks
 * observers, and onLaunchStart fetches again.
 */
package com.daltedex.privacywrapper

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner
import android.content.Context
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import com.daltedex.business.bbase
import com.daltedex.business.utils.NetworkUtils
import com.daltedex.privacywrapper.bean.Region
import com.daltedex.privacywrapper.bean.SupportConfig
import com.daltedex.privacywrapper.bean.SupportGdprResult
import com.daltedex.privacywrapper.utils.DialogHelper
import com.daltedex.privacywrapper.utils.JsonUtils
import com.daltedex.privacywrapper.utils.LogHelper
import com.daltedex.privacywrapper.utils.SharePfsHelper
import com.daltedex.privacywrapper.utils.UsageRecordHelper
import com.daltedex.tark.privacy.PrivacyPolicyHelper
import com.daltedex.tark.privacy.PrivacyPolicyInterface
import com.daltedex.tark.privacy.ui.PrivacyDialogUtils
import com.daltedex.tark.privacy.ui.PrivacyPolicyBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler
import io.reactivex.Single
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Process-wide singleton that also observes the app's process lifecycle, so it learns when the
 * whole app goes to the background rather than a single Activity.
 */
class GdprWrapper private constructor(private val context: Context) : LifecycleObserver {

    /**
     * Holds the latest decision. It is set to null on background so an observer that resumes does
     * not act on a stale result.
     */
    private val _supportLiveData = MutableLiveData<SupportGdprResult>()
    val supportLiveData: LiveData<SupportGdprResult>
        get() = _supportLiveData

    /**
     * Subscription for the in-flight fetch. It is disposed before a new fetch starts, so at most
     * one pending fetch delivers a result.
     */
    private var disposable: Disposable? = null
    /**
     * A single thread runs the fetch subscription, its result handling and every
     * processSupportResult body, so parsing and posting never overlap.
     */
    private val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val ioScheduler: Scheduler = Schedulers.from(ioExecutor)

    /**
     * While true, both observers ignore posted values. It is volatile because the executor thread
     * writes it and the main thread reads it.
     */
    @Volatile
    internal var isFetching = false
    /**
     * While true, results are computed and recorded but not posted to the LiveData.
     */
    internal var isOnBackground = false

    /**
     * Weak reference, so a dialog tied to a finished Activity can still be collected.
     */
    internal var gdprDialog: WeakReference<AlertDialog>? = null

    private var firebaseConfig: FirebaseRemoteConfig? = null
    /**
     * Fetch timeout in milliseconds, replaced by the value passed to init(config).
     */
    private var fetchTimeout = FETCH_TIMEOUT

    /**
     * Filled lazily with the built-in default JSON the first time processSupportResult runs.
     */
    private var defaultConfigStr: String? = null

    /**
     * Registering here means onAppBackground runs on every process-level ON_STOP from construction
     * onward.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    companion object {
        private val TAG = GdprWrapper::class.java.simpleName

        @Volatile private var INSTANCE: GdprWrapper? = null

        /**
         * Double-checked locking over the volatile INSTANCE. Only the application context is kept,
         * so the singleton never holds an Activity.
         */
        fun getInstance(context: Context): GdprWrapper {
            return INSTANCE?: synchronized(this) {
                INSTANCE?: GdprWrapper(context.applicationContext).also {
                    INSTANCE = it }
            }
        }

        /**
         * Result codes passed to OnDefaultGdprListener.onGdprProcessed: 0 when no dialog was
         * needed, 1 after the user tapped accept.
         */
        const val PROCESSED_GDPR_NO_NEED_SHOW = 0
        const val PROCESSED_GDPR_ACCEPT_CLICK = 1
        private const val KEY_GDPR_SUPPORT_CONFIG = "gdpr_support_config"
        /**
         * Built-in region config. It is set as the Firebase default and is also used when the
         * remote value is empty or not valid JSON. It has entries for CHINA, US and OTHER, each
         * with support_gdpr "false".
         */
        private const val VALUE_GDPR_SUPPORT_CONFIG_DEFAULT = "{\"CHINA\":{\"support_gdpr\":\"false\",\"country_list\":[{\"locale\":\"zh-CN\",\"name\":\"China\",\"country_code\":\"cn\",\"country_mcc\":[\"460\",\"461\"]}]},\"US\":{\"support_gdpr\":\"false\",\"country_list\":[{\"locale\":\"en-US\",\"name\":\"United States\",\"country_code\":\"us\",\"country_mcc\":[\"310\",\"311\",\"312\",\"313\",\"314\",\"315\",\"316\"]}]},\"OTHER\":{\"support_gdpr\":\"false\",\"country_list\":[]}}"
        /**
         * 5000 ms, so a fetch slower than 5 s is treated as a timeout.
         */
        const val FETCH_TIMEOUT = 5000L
    }

    fun init() {
        init(ConfigSettings.Builder().build())
    }

    /**
     * Applies the timeout and debug logging before starting the first fetch. Observers receive
     * nothing until that fetch or one of its early returns posts a value.
     */
    fun init(config : ConfigSettings) {
        fetchTimeout = config.timeout
        LogHelper.enable(config.debug)
        fetchSupportConfig()
    }

    /**
     * Returns false when getInstance or the setup throws, leaving firebaseConfig null so that
     * later callers try the setup again.
     */
    private fun initFirebaseConfig() : Boolean {
        var isSupportFirebase = true
        //如果当前条件不支持FirebaseConfig，则初始化失败
        try {
            val instance = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder().build()
            instance.setConfigSettings(configSettings)
            instance.setDefaults(HashMap<String, String>().apply {
                put(KEY_GDPR_SUPPORT_CONFIG, VALUE_GDPR_SUPPORT_CONFIG_DEFAULT)
            })
            firebaseConfig = instance
        } catch (e : Exception) {
            e.printStackTrace()
            isSupportFirebase = false
        }

        return isSupportFirebase
    }

    /**
     * Lazily sets up Firebase. When setup fails it returns the caller's default, otherwise it
     * returns the remote value and falls back to the default only on a null result.
     */
    private fun getFbConfigString(configKey : String, defaultConfigStr : String) : String {
        return if (firebaseConfig == null && !initFirebaseConfig()) {
            LogHelper.d(TAG, "getFbConfigString($configKey), failed, using default=${defaultConfigStr}")
            defaultConfigStr
        } else {
            LogHelper.d(TAG, "getFbConfigString($configKey), maybe success, get=${firebaseConfig?.getString(configKey)}")
            firebaseConfig?.getString(configKey)?: defaultConfigStr
        }
    }

    /**
     * Lifecycle callbacks arrive on the main thread, so value is set directly. Setting isFetching
     * to true keeps observers idle until the fetch started by onLaunchStart finishes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onAppBackground() {
        _supportLiveData.value = null
        isOnBackground = true
        isFetching = true
    }

    /**
     * The checks run in priority order: a stored decision, then a known EEA region, then Firebase
     * availability, then network, and only then a remote fetch.
     */
    private fun fetchSupportConfig() {
        //由Main进入后，后续不再修改用户的选择
        if (isEnterMainActivity() || PrivacyPolicyHelper.getInst(context).isAccepted) {
            isFetching = false
            if (!isOnBackground)
                _supportLiveData.postValue(SupportGdprResult(false))
            LogHelper.i(TAG, "fetchSupportConfig, [accepted], isOnBackground=$isOnBackground")
            return
        }

        // EEA users are known to need the dialog, so no config is consulted.
        if ("EEA" == PrivacyPolicyHelper.getInst(context).currentCountryRegions) {
            isFetching = false
            if (!isOnBackground)
                _supportLiveData.postValue(SupportGdprResult(true))
            LogHelper.i(TAG, "fetchSupportConfig, [eeu], isOnBackground=$isOnBackground")
            return
        }

        // Without Firebase, processSupportResult falls back to the built-in default JSON.
        if (firebaseConfig == null && !initFirebaseConfig()) {
            isFetching = true
            processSupportResult(isTimeout = false, isSupportFirebaseConfig = false)
            LogHelper.w(TAG, "fetchSupportConfig, [not support firebase config], isOnBackground=$isOnBackground")
            UsageRecordHelper.record("FIREBASE_CONFIG_NOT_SUPPORT")
            return
        }

        // With no network, the last activated or default Firebase value is used instead of
        // fetching.
        if (NetworkUtils.getNetworkState(context) == NetworkUtils.NETWORK_NONE) {
            isFetching = true
            processSupportResult(isTimeout = false, isSupportFirebaseConfig = true, isNoNetwork = true)
            LogHelper.w(TAG, "fetchSupportConfig, [no network], isOnBackground=$isOnBackground")
            UsageRecordHelper.record("FIREBASE_CONFIG_FETCH_NO_NETWORK")
            return
        }

        firebaseConfig?.let { firebaseConfig ->
            isFetching = true
            // Cancels any earlier fetch so its late completion cannot post a second result.
            disposable?.dispose()
            disposable = Single.create(SingleOnSubscribe<Boolean> { emitter ->
                LogHelper.d(TAG, "fetchSupportConfig.FirebaseFetch, isOnBackground=$isOnBackground")
                val original = PrivacyPolicyHelper.getInst(context)
                UsageRecordHelper.record("GPDR_SUPPORT_CONFIG_FETCH", mapOf(
                        "original_support" to original.support(),
                        "original_accept" to original.isAccepted,
                        "original_need_show" to original.needShow(),
                        "original_country_regions" to original.currentCountryRegions
                ))
                val startTime = SystemClock.elapsedRealtime()
                // The argument is the cache expiration in seconds (3600 = one hour): values
                // younger than that are served from cache without a network request.
                // activateFetched makes newly fetched values visible to getString.
                firebaseConfig.fetch(3600).addOnCompleteListener {
                    if (it.isSuccessful) {
                        firebaseConfig.activateFetched()
                    }
                    LogHelper.i(TAG, "fetchSupportConfig.fetch.onComplete, isSuccessful=${it.isSuccessful}")
                    // Emits false whether or not the fetch succeeded. That false becomes isTimeout
                    // = false in processSupportResult, which then reads whatever value is active.
                    emitter.onSuccess(false)
                    UsageRecordHelper.record("GPDR_SUPPORT_CONFIG_FETCH_COMPLETE_TIME", mapOf(
                            "time" to (SystemClock.elapsedRealtime() - startTime),
                            "is_successful" to it.isSuccessful,
                            "original_country_regions" to PrivacyPolicyHelper.getInst(context).currentCountryRegions
                    ))
                }.addOnFailureListener {
                    LogHelper.e(TAG, "fetchSupportConfig.fetch.onFailed, ${it.message}")
                }.addOnCanceledListener {
                    LogHelper.w(TAG, "fetchSupportConfig.fetch.onCanceled")
                }
            })
                    .timeout(fetchTimeout, TimeUnit.MILLISECONDS)
                    .subscribeOn(ioScheduler)
                    .observeOn(ioScheduler)
                    .subscribe(Consumer<Boolean> {
                        // Here it is the emitted false, so it is passed as isTimeout = false.
                        processSupportResult(it)
                        disposable?.dispose()
                        LogHelper.d(TAG, "fetchSupportConfig.onGdprProcessed, $it, isOnBackground=$isOnBackground")
                    }, Consumer<Throwable> {
                        // Every error, including the timeout above, is reported as a timeout.
                        // Processing still uses the active or default config.
                        processSupportResult(isTimeout = true)
                        disposable?.dispose()
                        LogHelper.e(TAG, "fetchSupportConfig.onError, ${it.message}, isOnBackground=$isOnBackground")
                    })
        }
    }

    /**
     * Fetches again only when returning from the background. The first launch relies on the fetch
     * started by init.
     */
    fun onLaunchStart() {
        LogHelper.d(TAG, "onLaunchStart, isOnBackground=$isOnBackground")
        if (isOnBackground) {
            isOnBackground = false
            fetchSupportConfig()
        }
    }

    /**
     * The work is queued on ioExecutor, so this returns at once. Each path sets isFetching to
     * false before it posts.
     */
    private fun processSupportResult(isTimeout: Boolean = false, isSupportFirebaseConfig: Boolean = true, isNoNetwork : Boolean = false) {
        ioExecutor.execute {
            var league: String?
            if (TextUtils.isEmpty(defaultConfigStr)) {
                defaultConfigStr = VALUE_GDPR_SUPPORT_CONFIG_DEFAULT
            }
            val jsonStr: String = getFbConfigString(KEY_GDPR_SUPPORT_CONFIG, defaultConfigStr ?: "")
            LogHelper.i(TAG, "processSupportResult, jsonStr=[$jsonStr], defaultConfigStr=[$defaultConfigStr], validateJsonStr=${JsonUtils.validateJsonStr(jsonStr)}")
            var preProcessStr = jsonStr
            // Empty or malformed remote JSON is replaced by the built-in default rather than
            // failing.
            if (TextUtils.isEmpty(jsonStr) || !JsonUtils.validateJsonStr(jsonStr)) {
                preProcessStr = VALUE_GDPR_SUPPORT_CONFIG_DEFAULT
            }

            // Only a missing config or a parsing failure falls back to the "failed" result
            var processSuccess = false
            try {
                val config = Gson().fromJson(preProcessStr, SupportConfig::class.java)
                if (config != null) {
                    // Example: a league of "US" selects config.US, which is false in the default
                    // JSON. Any value not listed, including null, selects config.OTHER.
                    league = PrivacyPolicyHelper.getInst(context).currentCountryRegions
                    val regionConfig: Region? = when (league) {
                        "US" -> config.US
                        "EEA" -> config.EEA
                        "CHINA" -> config.CHINA
                        else -> config.OTHER
                    }
                    processSuccess = true
                    isFetching = false
                    if (!isOnBackground) {
                        // A missing region or missing flag counts as "not supported".
                        _supportLiveData.postValue(SupportGdprResult(regionConfig?.supportGdpr?: false, isTimeout))
                    }
                    LogHelper.d(TAG, "processSupportResult.success, league=$league, regionConfig=$regionConfig, isOnBackground=$isOnBackground")
                    recordSupportResult(true, isTimeout, isSupportFirebaseConfig, regionConfig?.supportGdpr?: false, isNoNetwork)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogHelper.e(TAG, "processSupportResult.error, ${e.message}")
            }

            // Reached only when Gson throws or returns null, and then reports "not supported".
            if (!processSuccess) {
                isFetching = false
                if (!isOnBackground) {
                    _supportLiveData.postValue(SupportGdprResult(false, isTimeout))
                }
                LogHelper.w(TAG,"processSupportResult.failed, isOnBackground=$isOnBackground")
                recordSupportResult(false, isTimeout, isSupportFirebaseConfig, false, isNoNetwork)
            }
        }
    }

    /**
     * Sends one analytics event comparing the new decision with the stored privacy state.
     */
    private fun recordSupportResult(processSuccess: Boolean, isTimeout: Boolean, isSupportFirebaseConfig: Boolean, currentSupport: Boolean, isNoNetwork : Boolean) {
        val original = PrivacyPolicyHelper.getInst(context)
        UsageRecordHelper.record("GPDR_SUPPORT_CONFIG_RECEIVED", mapOf(
                "process_parser_success" to processSuccess,
                "is_support_firebase_config" to isSupportFirebaseConfig,
                "is_no_network" to isNoNetwork,
                "is_timeout" to isTimeout,
                "current_support" to currentSupport,
                "original_support" to original.support(),
                "original_accept" to original.isAccepted,
                "original_need_show" to original.needShow(),
                "original_country_regions" to original.currentCountryRegions
        ))
    }

    /**
     * Each call adds another observer. It reacts to every non-null value posted while the owner is
     * active, skipping values that arrive while a fetch is pending, and first aligns stored
     * acceptance through updateSupportResult.
     */
    fun tryShowingGdpr(context: Context, owner : LifecycleOwner, callback: OnDefaultGdprListener) {
        supportLiveData.observe(owner, Observer {
            LogHelper.i(TAG, "tryShowingGdpr, result=$it, isFetching=$isFetching")
            if (!isFetching && it != null) {
                updateSupportResult(it)
                if (bbase.gdprV2().canShowPolicyGuideDialog()) {
                    // A dialog that is already visible is left alone, so repeated results do not
                    // stack dialogs.
                    if (DialogHelper.isShowingDialog(gdprDialog?.get())) {
                        return@Observer
                    }

                    // Dismisses a dialog that is still referenced but not reported as showing,
                    // before a new one replaces it.
                    gdprDialog?.get()?.dismiss()

                    LogHelper.d(TAG, "tryShowingGdpr.onShow")

                    val notice = String.format(context.resources.getString(com.daltedex.business.R.string.usage_guide_title), bbase.ibc().appName)
                    val dialogBuilder = PrivacyPolicyBuilder(context, "PRIVACY_POLICY_DIALOG")
                    dialogBuilder.setPrivacyGuideListener(object : PrivacyPolicyInterface.OnPrivacyGuideListener {
                        override fun onAccept() {
                            callback.onGdprProcessed(GdprWrapper.PROCESSED_GDPR_ACCEPT_CLICK)
                            LogHelper.i(TAG, "tryShowingGdpr.onAccept.onGdprProcessed")
                        }

                        override fun onCancel() {
                            callback.onCancel()
                            LogHelper.d(TAG, "tryShowingGdpr.onCancel")
                        }

                        override fun onClickLink() {
                            callback.onClickLink()
                            LogHelper.d(TAG, "tryShowingGdpr.onClickLink")
                        }
                    })
                    dialogBuilder.setPrivacyPolicyLinkText(notice)
                    val dialog = PrivacyDialogUtils.showDialog(context, dialogBuilder)
                    // Keeps the dialog so that later results and onLaunchDestory can find it.
                    gdprDialog = WeakReference(dialog)
                } else {
                    LogHelper.i(TAG, "tryShowingGdpr.onGdprProcessed")
                    callback.onGdprProcessed(GdprWrapper.PROCESSED_GDPR_NO_NEED_SHOW)
                }
            }
        })
    }

    /**
     * Same gating as tryShowingGdpr, but hands the display to the caller instead of building the
     * standard dialog.
     */
    fun tryShowingCustomGdpr(owner: LifecycleOwner, listener: OnCustomGdprListener) {
        supportLiveData.observe(owner, Observer {
            LogHelper.i(TAG, "tryShowingCustomGdpr, result=$it, isFetching=$isFetching")
            if (!isFetching && it != null) {
                updateSupportResult(it)
                if (bbase.gdprV2().canShowPolicyGuideDialog()) {
                    LogHelper.d(TAG, "tryShowingCustomGdpr.onShow")
                    listener.onShowGdpr()
                } else {
                    LogHelper.d(TAG, "tryShowingCustomGdpr.onGdprProcessed")
                    listener.onGdprProcessed()
                }
            }
        })
    }

    /**
     * After disposal neither consumer runs, so no result is posted for the cancelled fetch.
     */
    fun onLaunchDestory() {
        DialogHelper.releaseShowingDialog(gdprDialog?.get())
        disposable?.dispose()
    }

    /**
     * Persisted flag. Once it is set, every later fetchSupportConfig returns "not supported" at
     * its first check.
     */
    fun onEnterMainActivity() {
        SharePfsHelper.getInstance(context).putBoolean("IS_ENTER_MAIN_ACTIVITY", true)
    }

    private fun isEnterMainActivity(): Boolean {
        return SharePfsHelper.getInstance(context).getBoolean("IS_ENTER_MAIN_ACTIVITY", false)
    }

    /**
     * Example: result.support = false, original.support() = true and isAccepted = false.
     * Acceptance is then forced to true, usage collection and ad subscription are enabled, and the
     * change is recorded. All other combinations change nothing.
     */
    internal fun updateSupportResult(result: SupportGdprResult) {
        val original = PrivacyPolicyHelper.getInst(context)
        //处于未同意状态，对于非EEA的用户，认为其默认同意
        if (!result.support && original.support() && !original.isAccepted) {
            val originalSupport = original.support()
            val originalAccept = original.isAccepted
            val originalNeedShow = original.needShow()

            original.isAccepted = true
            original.setUsageCollectEnabled(true)
            original.setSubscribeAdvertisementEnabled(true)
            val recordModify = mapOf(
                    "is_timeout" to result.isTimeout,
                    "current_support" to false,
                    "current_accept" to true,
                    "current_need_show" to original.needShow(),
                    "original_support" to originalSupport,
                    "original_accept" to originalAccept,
                    "original_need_show" to originalNeedShow,
                    "original_country_regions" to original.currentCountryRegions
            )
            LogHelper.i(TAG, "updateSupportResult, recordModify=$recordModify" )
            UsageRecordHelper.record("GPDR_FORCE_MODIFY_ACCEPT", recordModify)
        }
    }

    /**
     * Callbacks for the standard dialog. onGdprProcessed receives PROCESSED_GDPR_NO_NEED_SHOW or
     * PROCESSED_GDPR_ACCEPT_CLICK.
     */
    interface OnDefaultGdprListener {
        fun onClickLink()
        fun onCancel()
        fun onGdprProcessed(result: Int)
    }

    /**
     * Callbacks for a caller-drawn dialog: onShowGdpr when it should be shown, onGdprProcessed
     * when it is not needed.
     */
    interface OnCustomGdprListener {
        fun onShowGdpr()
        fun onGdprProcessed()
    }
}
