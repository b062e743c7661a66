package com.daltedex.tark.priorityhelper.middle;

import com.github.megatronking.stringfog.lib.annotation.StringFogIgnore;

import java.util.Locale;

/**
 * This class extends PriorityKeys to reach both the fragments and the keys. Its static screenOff()
 * hides PriorityKeys.screenOff(), so calling it through this class gives the intent action, not
 * "screen_off".
 */
@StringFogIgnore
public class PriorityIntentActions extends PriorityKeys {
    public static String androidIntentAction() {
        // The prefix ends with a dot so that callers append only the upper-case action name.
        return android() + "." + intent() + "." + action() + ".";
    }

    /**
     * a n d r o i d.i n t e n t.a c t i o n.S C R E E N_O N
     *
     * @return "android.intent.action.SCREEN_ON"
     */
    public static String screenOn() {
        // The joined fragment is upper-cased as a whole. For example, "screen_on" becomes
        // "SCREEN_ON", which is appended to the prefix.
        return androidIntentAction() + (screen() + __() + on()).toUpperCase(Locale.ENGLISH);
    }


    /**
     * a n d r o i d.i n t e n t.a c t i o n.S C R E E N_O F F
     *
     * @return "android.intent.action.SCREEN_OFF"
     */
    public static String screenOff() {
        return androidIntentAction() + (screen() + __() + off()).toUpperCase(Locale.ENGLISH);
    }

    /**
     * a n d r o i d.i n t e n t.a c t i o n.B A T T E R Y_C H A N G E D
     *
     * @return "android.intent.action.BATTERY_CHANGED"
     */
    public static String batteryChanged() {
        return androidIntentAction() + (battery() + __() + changed()).toUpperCase(Locale.ENGLISH);
    }

    public static String imeMainPkgExists() {
        return com() + "." + daltedex() + "." + smartinput() + "." + intent() + "." + action() + "."
                + (main() + __() + pkg() + __() + exist() + s()).toUpperCase(Locale.ENGLISH);
    }

    public static String imeCategoryMain() {
        return com() + "." + daltedex() + "." + smartinput() + "." + intent() + "." + category() + "."
                + main().toUpperCase(Locale.ENGLISH);
    }

    public static String touchpalIme() {
        // A literal "5." follows smartinput() with no separating dot. The mixed-case tail is built
        // by upper-casing single letters: "T" + "ouch" + "P" + "al" + "IME".
        return com() + "." + daltedex() + "." + smartinput() + "5."
                + t().toUpperCase(Locale.ENGLISH) + o() + u() + c() + h() + p().toUpperCase(Locale.ENGLISH) + a() + l()
                + (i() + m() + e()).toUpperCase(Locale.ENGLISH);
    }

    public static String actionLockScreen1() {
        // actionLockScreen1 and actionLockScreen2 differ only in the package segment, ls() versus
        // lockscreen(). Both end in the upper-cased three-e spelling from lockScreeen().
        return com() + "." + daltedex() + "." + ls() + "." + action() + "." + lockScreeen().toUpperCase(Locale.ENGLISH);
    }

    public static String actionLockScreen2() {
        return com() + "." + daltedex() + "." + lockscreen() + "." + action() + "." + lockScreeen().toUpperCase(Locale.ENGLISH);
    }



    public static String shukeAction() {
        return com() + "." + daltedex() + "." + shuke() + "." + action() + ".";
    }

    public static String shukeActionPowerConnected() {
        // connect() + ed() forms "connected" before upper-casing, so the suffix is
        // "ACTION_POWER_CONNECTED". This means the action word appears twice in the full string.
        return shukeAction() + (action() + __() + power() + __() + connect() + ed()).toUpperCase(Locale.ENGLISH);
    }

    public static String shukeActionPowerDisconnected() {
        // dis() is inserted before connect(), giving "ACTION_POWER_DISCONNECTED" after
        // upper-casing.
        return shukeAction() + (action() + __() + power() + __() + dis() + connect() + ed()).toUpperCase(Locale.ENGLISH);
    }

    /**
     * a n d r o i d.i n t e n t.a c t i o n.T I M E_S E T
     *
     * @return "android.intent.action.TIME_SET"
     */
    public static String timeChanged() {
        // Intent.ACTION_TIME_CHANGED is the TIME_SET action.
        return androidIntentAction() + (time() + __() + set()).toUpperCase(Locale.ENGLISH);
    }

    /**
     * a n d r o i d.i n t e n t.a c t i o n.T I M E_T I C K
     *
     * @return "android.intent.action.TIME_TICK"
     */
    public static String timeTick() {
        return androidIntentAction() + (time() + __() + tick()).toUpperCase(Locale.ENGLISH);
    }

    /**
     * a n d r o i d.i n t e n t.a c t i o n.T I M E Z O N E_C H A N G E D
     *
     * @return "android.intent.action.TIMEZONE_CHANGED"
     */
    public static String timezoneChanged() {
        return androidIntentAction() + (timezone() + __() + changed()).toUpperCase(Locale.ENGLISH);
    }

    /**
     * a n d r o i d.i n t e n t.a c t i o n.C L O S E_S Y S T E M_D I A L O G S
     *
     * @return "android.intent.action.CLOSE_SYSTEM_DIALOGS"
     */
    public static String closeSystemDialogs() {
        return androidIntentAction() + (close() + __() + system() + __() + dialog() + s()).toUpperCase(Locale.ENGLISH);
    }

    public static String otsIdentity() {
        return com() + "." + daltedex() + "." + tpots() + "." + action() + "."
                + (ots() + __() + identify()).toUpperCase(Locale.ENGLISH);
    }

    public static String actionPlugin() {
        return com() + "." + daltedex() + "." + smartinput() + "." + intent() + "." + action() + "."
                + plugin().toUpperCase(Locale.ENGLISH);
    }

    public static String actionAppPriority() {
        // "_2" is appended after upper-casing, so it stays outside the upper-case call;
        // upper-casing would leave the digit unchanged anyway.
        return com() + "." + daltedex() + "." + hades() + "." + intent() + "." + action() + "."
                + (app() + __() + priority()).toUpperCase(Locale.ENGLISH) + __() + "2";
    }

    public static String actionTPInstallReferrer() {
        return com() + "." + eldedor() + "." + android() + "." + mediation() + "." + action() + "."
                + tpMdInstallReferrer().toUpperCase(Locale.ENGLISH);
    }
}
