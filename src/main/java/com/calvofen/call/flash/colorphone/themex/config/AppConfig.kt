/*
 * Gives the base SDK this app's mostly fixed configuration. It sets no login token, turns debug
 * and VIP off, and uses a polling object whose methods are empty. It also supplies a backup
 * mediation config read from assets, a feedback email and region-based policy and agreement URLs
 * from string resources, and launcher icon support through LauncherIconAssist. The application is
 * used only to read resources and strings.
 */
package com.calvofen.call.flash.colorphone.themex.config

import android.app.Application
import com.android.utils.hades.sdk.IconAssist
import com.calvofen.call.flash.colorphone.theme.polarlights.R
import com.daltedex.business.config.IBConfig
import com.daltedex.business.daemon.IBBasePolling
import com.daltedex.business.utils.Utils
import com.daltedex.tark.privacy.IRegionURL

class AppConfig(private val application: Application) : IBConfig {

    override fun getLoginToken(): String? {
        return null
    }

    override fun targetAppBuildTime(): String {
        return "pcsplugin.20190515115021"
    }

    override fun isDebugMode(): Boolean {
        return false
    }

    override fun isVip(): Boolean {
        return false
    }

    override fun getBBasePolling(): IBBasePolling {
        return NoOpPolling()
    }

    override fun getBackupMediationConfigs(): HashMap<Int, String> {
        val mediationIds = HashMap<Int, String>()
        // If the asset is missing, an empty map is returned, unlike getBackupFunctionConfigs,
        // which returns null.
        if (Utils.isFileExistsAssets("enter_ad.json")) {
            // The asset's full text is stored under key 3127.
            mediationIds[3127] = Utils.getFromAssets("enter_ad.json")
        }
        return mediationIds
    }

    override fun getBackupFunctionConfigs(): HashMap<Int, String>? {
        return null
    }

    override fun getFeedBackEmailAddress(): String {
        return application.getString(R.string.feedback_email)
    }

    /**
     * CN and the fallback both use the _all URL; only US and EEA have their own strings.
     */
    override fun getPrivacyPolicyURL(): IRegionURL {
        return object : IRegionURL {
            override fun getCN(): String {
                return application.getString(R.string.service_policy_server_url_all)
            }

            override fun getUS(): String {
                return application.getString(R.string.service_policy_server_url_us)
            }

            override fun getEEA(): String {
                return application.getString(R.string.service_policy_server_url_eu)
            }

            override fun getOther(): String {
                return application.getString(R.string.service_policy_server_url_all)
            }
        }
    }

    /**
     * Follows the same region mapping as the privacy policy, with CN and other sharing the _all
     * string.
     */
    override fun getUserAgreementURL(): IRegionURL {
        return object : IRegionURL {
            override fun getCN(): String {
                return application.getString(R.string.user_agreement_server_url_all)
            }

            override fun getUS(): String {
                return application.getString(R.string.user_agreement_server_url_us)
            }

            override fun getEEA(): String {
                return application.getString(R.string.user_agreement_server_url_eu)
            }

            override fun getOther(): String {
                return application.getString(R.string.user_agreement_server_url_all)
            }
        }
    }

    override fun getAppName(): String {
        // The app name comes from the com.compat R class, not this app's R.
        return application.getString(com.compat.R.string.app_name)
    }

    override fun allowPersonalizedUsageCollect(allowPersonalized: Boolean) {

    }

    override fun useTokenV2(): Boolean {
        return true
    }

    override fun enableIconFeature(): Boolean {
        return true
    }

    override fun getIconAssist(): IconAssist {
        // A new LauncherIconAssist is returned on each call.
        return LauncherIconAssist()
    }

    /**
     * A new one-element list is built on each call.
     */
    override fun getValidPublicKey(): ArrayList<String> {
        return arrayListOf(
            "03d5977eda3f9d2073b15a6aa5a2ca0f92a86346"
        )
    }

    /**
     * Both methods have empty bodies, so base-SDK polling does nothing here.
     */
    class NoOpPolling : IBBasePolling {

        override fun pollingAction() {

        }

        override fun pollingActionByDay(day: Boolean) {

        }
    }
}
