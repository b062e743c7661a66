package com.daltedex.tark.priorityhelper.middle;

import com.github.megatronking.stringfog.lib.annotation.StringFogIgnore;

/**
 * Keys are assembled at runtime from the fragment getters inherited from PriorityStringParts
 * rather than written as literals. Each method returns the same text on every call, so callers can
 * use the result as a stable preference or map key.
 */
@StringFogIgnore
public class PriorityKeys extends PriorityStringParts {

    /**
     * l s_l o c a l_r e c o r d
     *
     * @return "ls_local_record"
     */
    public static String lsLocalRecord() {
        // Every underscore comes from __(). Changing that one fragment renames every key built
        // here at once, and values already stored under the old names would no longer be found.
        return ls() + __() + local() + __() + record();
    }

    /**
     * h a s_c o n f i g
     *
     * @return "has_config"
     */
    public static String hasConfig() {
        return has() + __() + config();
    }

    /**
     * n o_a d
     *
     * @return "no_ad"
     */
    public static String noAd() {
        return no() + __() + ad();
    }

    /**
     * s h o w_n o_a d
     *
     * @return "show_no_ad"
     */
    public static String showNoAd() {
        return show() + __() + no() + __() + ad();
    }

    /**
     * s i n g l e_k e y
     *
     * @return "single_key"
     */
    public static String singleKey() {
        return single() + __() + key();
    }

    /**
     * p h o n e_s t a t e
     *
     * @return "phone_state"
     */
    public static String phoneState() {
        return phone() + __() + state();
    }

    /**
     * n o t_i n i t
     *
     * @return "not_init"
     */
    public static String notInit() {
        return not() + __() + init();
    }

    /**
     * s w i t c h_o f f
     *
     * @return "switch_off"
     */
    public static String switchOff() {
        return switchh() + __() + off();
    }

    /**
     * l o w_p r i o r i t y
     *
     * @return "low_priority"
     */
    public static String lowPriority() {
        return low() + __() + priority();
    }

    /**
     * s c r e e n_o f f
     *
     * @return "screen_off"
     */
    public static String screenOff() {
        return screen() + __() + off();
    }

    /**
     * f e t c h_n o_a d
     *
     * @return "fetch_no_ad"
     */
    public static String fetchNoAd() {
        return fetch() + __() + no() + __() + ad();
    }

    /**
     * r e q u e s t_n o_a d
     *
     * @return "request_no_ad"
     */
    public static String requestNoAd() {
        return request() + __() + no() + __() + ad();
    }

    /**
     * c o n f i g_h e l p e r_n u l l
     *
     * @return "config_helper_null"
     */
    public static String configHelperNull() {
        // The "null" suffix is a plain literal, not a fragment, so changes to the fragment getters
        // leave this part unchanged.
        return config() + __() + helper() + __() + "null";
    }

    /**
     * n o t_i n_c o n f i g
     *
     * @return "not_in_config"
     */
    public static String notInConfig() {
        return not() + __() + in() + __() + config();
    }

    /**
     * n o t_t y p e
     *
     * @return "not_type"
     */
    public static String notType() {
        return not() + __() + typee();
    }

    /**
     * a p p_c o n f i g_n u l l
     *
     * @return "app_config_null"
     */
    public static String appConfigNull() {
        return app() + __() + config() + __() + "null";
    }

    /**
     * l i m i t_t i m e s
     *
     * @return "limit_times"
     */
    public static String limitTimes() {
        return limit() + __() + times();
    }

    /**
     * l i m i t_i n t e r v a l
     *
     * @return "limit_interval"
     */
    public static String limitInterval() {
        return limit() + __() + interval();
    }

    /**
     * s m a r t_s u g g e s t i o n
     *
     * @return "smart_suggestion"
     */
    public static String smartSuggestion() {
        return smart() + __() + suggestion();
    }

    /**
     * s s_p e r i o d s
     *
     * @return "ss_periods"
     */
    public static String ssPeriods() {
        // Plural keys append s() to a singular fragment. For example, "ss" + "_" + "period" + "s"
        // gives "ss_periods".
        return ss() + __() + period() + s();
    }

    /**
     * s s_t i m e
     *
     * @return "ss_time"
     */
    public static String ssTime() {
        return ss() + __() + time();
    }

    /**
     * s s_t i m e s
     *
     * @return "ss_times"
     */
    public static String ssTimes() {
        // This is built on ssTime(), so renaming ssTime() renames this key too: "ss_time" + "s"
        // gives "ss_times".
        return ssTime() + s();
    }

    /**
     * s s_i t e m
     *
     * @return "ss_item"
     */
    public static String ssItem() {
        return ss() + __() + item();
    }

    /**
     * s s_i t e m s
     *
     * @return "ss_items"
     */
    public static String ssItems() {
        // Same pattern as ssTimes: ssItem() + "s" gives "ss_items".
        return ssItem() + s();
    }

    /**
     * s s_p r i o r i t y
     *
     * @return "ss_priority"
     */
    public static String ssPriority() {
        return ss() + __() + priority();
    }

    /**
     * s s_i n t e r v a l
     *
     * @return "ss_interval"
     */
    public static String ssInterval() {
        return ss() + __() + interval();
    }

    /**
     * s s_l i m i t
     *
     * @return "ss_limit"
     */
    public static String ssLimit() {
        return ss() + __() + limit();
    }

    /**
     * d r i n k_w a t e r
     *
     * @return "drink_water"
     */
    public static String drinkWater() {
        return drink() + __() + water();
    }

    /**
     * s p i n e_e x e r c i s e
     *
     * @return "spine_exercise"
     */
    public static String spineExercise() {
        return spine() + __() + exercise();
    }

    /**
     * i n n e r_a p p
     *
     * @return "inner_app"
     */
    public static String innerApp() {
        return inner() + __() + app();
    }

    /**
     * c a r d_n a m e
     *
     * @return "card_name"
     */
    public static String cardName() {
        return card() + __() + namee();
    }

    /**
     * g u i d e_t i m e
     *
     * @return "guide_time"
     */
    public static String guideTime() {
        return guide() + __() + time();
    }

    /**
     * d i s a b l e_g u i d e_d e l a y
     *
     * @return "disable_guide_delay"
     */
    public static String disableGuideDelay() {
        return disable() + __() + guide() + __() + delay();
    }

    /**
     * l o c k_s c r e e n
     *
     * @return "lock_screen"
     */
    public static String lockScreen() {
        return lock() + __() + screen();
    }

    /**
     * l o c k_s c r e e e n
     *
     * @return "lock_screeen"
     */
    public static String lockScreeen() {
        // This is spelled letter by letter with three e's, and that exact spelling is the returned
        // value. actionLockScreen1 and actionLockScreen2 upper-case it into action names, so
        // changing the spelling here also changes both of those action strings.
        return lock() + __() + s() + c() + r() + e() + e() + e() + n();
    }

    /**
     * l o c k_s c r e e n_f e e d s_a d_l a r g e
     *
     * @return "lock_screen_feeds_ad_large"
     */
    public static String lockScreenFeedsAdLarge() {
        // This reuses lockScreen(), while lockScreenFeedsAdSmall spells the same prefix from
        // separate fragments. Both must produce "lock_screen" for the large and small keys to
        // share a prefix.
        return lockScreen() + __() + feeds() + __() + ad() + __() + large();
    }

    /**
     * l o c k_s c r e e n_f e e d s_a d_s m a l l
     *
     * @return "lock_screen_feeds_ad_small"
     */
    public static String lockScreenFeedsAdSmall() {
        // This spells out lock() + __() + screen() rather than calling lockScreen(). A change to
        // lockScreen() therefore does not reach this key.
        return lock() + __() + screen() + __() + feeds() + __() + ad() + __() + small();
    }

    /**
     * w a k e u p_a u t o
     *
     * @return "wakeup_auto"
     */
    public static String wakeupAuto() {
        return wakeup() + __() + auto();
    }

    /**
     * w a k e u p_s h o w
     *
     * @return "wakeup_show"
     */
    public static String wakeupShow() {
        return wakeup() + __() + show();
    }

    /**
     * w a k e u p_b a t t e r y
     *
     * @return "wakeup_battery"
     */
    public static String wakeupBattery() {
        return wakeup() + __() + battery();
    }

    /**
     * w a k e u p_t i m e
     *
     * @return "wakeup_time"
     */
    public static String wakeupTime() {
        return wakeup() + __() + time();
    }

    /**
     * w a k e u p_i d l e_t i m e
     *
     * @return "wakeup_idle_time"
     */
    public static String wakeupIdleTime() {
        return wakeup() + __() + idle() + __() + time();
    }

    /**
     * w a k e u p_d a i l y_l i m i t
     *
     * @return "wakeup_daily_limit"
     */
    public static String wakeupDailyLimit() {
        return wakeup() + __() + daily() + __() + limit();
    }

    /**
     * w a k e u p_d u r a t i o n
     *
     * @return "wakeup_duration"
     */
    public static String wakeupDuration() {
        return wakeup() + __() + duration();
    }

    /**
     * w a k e u p_i n t e r v a l
     *
     * @return "wakeup_interval"
     */
    public static String wakeupInterval() {
        return wakeup() + __() + interval();
    }

    /**
     * a u t o_o n
     *
     * @return "auto_on"
     */
    public static String autoOn() {
        return auto() + __() + on();
    }

    /**
     * l s_w a k e u p_s h o w_t i m e s
     *
     * @return "ls_wakeup_show_times"
     */
    public static String lsWakeupShowTimes() {
        // This nests wakeupShow(), so the result is "ls" + "_" + "wakeup_show" + "_" + "times",
        // giving "ls_wakeup_show_times".
        return ls() + __() + wakeupShow() + __() + times();
    }

    /**
     * l s_w a k e u p_i m p r e s s i o n_r e c o r d_t i m e
     *
     * @return "ls_wakeup_impression_record_time"
     */
    public static String lsWakeupImpressionRecordTime() {
        // Five fragments are joined by four underscores. Reordering the calls changes the key, not
        // just its readability.
        return ls() + __() + wakeup() + __() + impression() + __() + record() + __() + time();
    }

    /**
     * l s_w a k e u p_l a s t_s h o w_t i m e s t a m p
     *
     * @return "ls_wakeup_last_show_timestamp"
     */
    public static String lsWakeupLastShowTimestamp() {
        return ls() + __() + wakeup() + __() + last() + __() + show() + __() + timestamp();
    }

    /**
     * l s_c a r d_c h e c k_t i m e
     *
     * @return "ls_card_check_time"
     */
    public static String lsCardCheckTime() {
        return ls() + __() + card() + __() + check() + __() + time();
    }

    /**
     * p o w e r_c o n n e c t
     *
     * @return "power_connect"
     */
    public static String powerConnect() {
        return power() + __() + connect();
    }

    /**
     * p r o c e s s_i d
     *
     * @return "process_id"
     */
    public static String processId() {
        return process() + __() + id();
    }

    /**
     * s i l e n t_m o d e
     *
     * @return "silent_mode"
     */
    public static String silentMode() {
        return silent() + __() + mode();
    }

    /**
     * h a d e s_p r i o r i t y
     *
     * @return "hades_priority"
     */
    public static String hadesPriority() {
        return hades() + __() + priority();
    }

    /**
     * l o w_m e m o r y
     *
     * @return "low_memory"
     */
    public static String lowMemory() {
        return low() + __() + memory();
    }

    /**
     * o t s_p r i o r i t y
     *
     * @return "ots_priority"
     */
    public static String otsPriority() {
        return ots() + __() + priority();
    }

    /**
     * t p_m d_i n s t a l l_r e f e r r e r
     *
     * @return "tp_md_install_referrer"
     */
    public static String tpMdInstallReferrer() {
        // The "tp" and "md" parts are joined from single-letter fragments. actionTPInstallReferrer
        // upper-cases this value, so any change here also changes that action name.
        return t() + p() + __() + m() + d() + __() + install() + __() + referrer();
    }
}
