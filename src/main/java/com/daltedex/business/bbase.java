package com.daltedex.business;

import android.app.Application;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.func.hades.Hades;
import com.daltedex.business.func.material.exit.ExitMaterial;
import com.daltedex.business.func.push.Push;
import com.daltedex.business.func.usage.Usage;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;

/**
 * Entry of the business SDK: the app hands it its config with {@link Ext#initBBaseApp} and marks
 * it initialized with {@link Ext#initBBaseWidgets}; the parts are then reached through the static
 * getters.
 */
public class bbase {

    private static Application sApp;
    private static IBConfig sConfig;
    private static AccountConfig sAccount;
    /**
     * Volatile so a status set by init is seen by threads reading initStatus.
     */
    private static volatile BBaseInitStatus sInitStatus = BBaseInitStatus.NONE;

    /**
     * Created when the class loads, before and regardless of init.
     */
    private static final Hades sHades = new Hades();
    private static final Usage sUsage = new Usage();
    private static final Push sPush = new Push();
    private static final Material sMaterial = new Material();
    private static final Gdpr sGdpr = new Gdpr();

    public static Application app() {
        return sApp;
    }

    public static IBConfig ibc() {
        return sConfig;
    }

    public static AccountConfig account() {
        return sAccount;
    }

    public static BBaseInitStatus initStatus() {
        return sInitStatus;
    }

    public static void log(String tag, String msg) {
        // Silent until initBBaseApp has stored a config with debug mode on.
        if (sConfig != null && sConfig.isDebugMode()) {
            Log.d(tag, msg);
        }
    }

    public static Hades hades() {
        return sHades;
    }

    public static Usage usage() {
        return sUsage;
    }

    public static Material material() {
        return sMaterial;
    }

    public static Push fpush() {
        return sPush;
    }

    public static Gdpr gdprV2() {
        return sGdpr;
    }

    public static class Ext {

        /**
         * Takes the app and its config; the account config comes from the app's backup mediation
         * configs.
         */
        public static void initBBaseApp(Application app, IBConfig config) {
            sApp = app;
            sConfig = config;
            // Dereferences config, so a null config throws here after sApp is already set.
            sAccount = AccountConfig.fromBackupMediationConfigs(config.getBackupMediationConfigs());
            // Resets to NONE, so a repeated initBBaseApp needs initBBaseWidgets again to reach
            // SUCCESS.
            sInitStatus = BBaseInitStatus.NONE;
        }

        /**
         * Marks the SDK initialized and tells the callback; fails when {@link #initBBaseApp} has
         * not run.
         */
        public static void initBBaseWidgets(OnBBaseInitOKCallBack callBack) {
            // Checks only that initBBaseApp ran. The callback may be null.
            if (sApp == null || sConfig == null) {
                sInitStatus = BBaseInitStatus.FAIL;
                if (callBack != null) {
                    callBack.initFail();
                }
                return;
            }
            sInitStatus = BBaseInitStatus.SUCCESS;
            if (callBack != null) {
                callBack.initSuccess();
            }
        }
    }

    public enum BBaseInitStatus {
        NONE, SUCCESS, FAIL
    }

    public interface OnBBaseInitOKCallBack {
        void initSuccess();

        void initFail();
    }

    public static class Material {
        public ExitMaterial exit() {
            return ExitMaterial.getInstance();
        }
    }

    public static class Gdpr {
        /**
         * The policy guide may show while the privacy policy is supported and not yet accepted.
         */
        public boolean canShowPolicyGuideDialog() {
            // Reads sApp, so initBBaseApp must have run first.
            PrivacyPolicyHelper helper = PrivacyPolicyHelper.getInst(sApp);
            return helper.support() && !helper.isAccepted();
        }
    }
}
