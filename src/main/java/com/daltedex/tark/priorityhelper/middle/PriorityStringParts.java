/*
 * Offers short string fragments through protected static getters, so only subclasses and classes
 * in this package can reach them. Every getter passes straight to the private hidden(), which
 * throws UnsupportedOperationException. So no getter returns a value, and any expression that
 * concatenates their results stops at the first call. The class keeps no state, and the order of
 * calls makes no difference.
 */
package com.daltedex.tark.priorityhelper.middle;

/**
 * Fragment getters that PriorityKeys and PriorityIntentActions assemble their keys from. The
 * fragments are hidden from a reader and are not given here: each getter throws.
 */
public class PriorityStringParts {

    /**
     * Typed as String only so each getter can write return hidden(); the throw is unconditional,
     * so the method never returns normally.
     */
    private static String hidden() {
        // The exception is unchecked, so neither the getters nor their callers need a throws
        // clause or a catch. The message is the same for every getter, so only the stack trace,
        // with the getter's frame under hidden(), shows which fragment was asked for.
        throw new UnsupportedOperationException("hidden string fragment");
    }

    /**
     * Two underscores form a legal Java name. A subclass can call this and the other getters
     * without the class name, since static members are inherited.
     */
    protected static String __() {
        return hidden();
    }

    /**
     * Like each getter after it, its only step is the call to hidden(), so it throws rather than
     * returning a fragment.
     */
    protected static String a() {
        return hidden();
    }

    protected static String action() {
        return hidden();
    }

    protected static String ad() {
        return hidden();
    }

    protected static String android() {
        return hidden();
    }

    protected static String app() {
        return hidden();
    }

    protected static String auto() {
        return hidden();
    }

    protected static String battery() {
        return hidden();
    }

    protected static String c() {
        return hidden();
    }

    protected static String card() {
        return hidden();
    }

    protected static String category() {
        return hidden();
    }

    protected static String changed() {
        return hidden();
    }

    protected static String check() {
        return hidden();
    }

    protected static String close() {
        return hidden();
    }

    protected static String com() {
        return hidden();
    }

    protected static String config() {
        return hidden();
    }

    protected static String connect() {
        return hidden();
    }

    protected static String d() {
        return hidden();
    }

    protected static String daily() {
        return hidden();
    }

    protected static String daltedex() {
        return hidden();
    }

    protected static String delay() {
        return hidden();
    }

    protected static String dialog() {
        return hidden();
    }

    protected static String dis() {
        return hidden();
    }

    protected static String disable() {
        return hidden();
    }

    protected static String drink() {
        return hidden();
    }

    protected static String duration() {
        return hidden();
    }

    protected static String e() {
        return hidden();
    }

    protected static String ed() {
        return hidden();
    }

    protected static String eldedor() {
        return hidden();
    }

    protected static String exercise() {
        return hidden();
    }

    protected static String exist() {
        return hidden();
    }

    protected static String feeds() {
        return hidden();
    }

    protected static String fetch() {
        return hidden();
    }

    protected static String guide() {
        return hidden();
    }

    protected static String h() {
        return hidden();
    }

    protected static String hades() {
        return hidden();
    }

    protected static String has() {
        return hidden();
    }

    protected static String helper() {
        return hidden();
    }

    protected static String i() {
        return hidden();
    }

    protected static String id() {
        return hidden();
    }

    protected static String identify() {
        return hidden();
    }

    protected static String idle() {
        return hidden();
    }

    protected static String impression() {
        return hidden();
    }

    protected static String in() {
        return hidden();
    }

    protected static String init() {
        return hidden();
    }

    protected static String inner() {
        return hidden();
    }

    protected static String install() {
        return hidden();
    }

    protected static String intent() {
        return hidden();
    }

    protected static String interval() {
        return hidden();
    }

    protected static String item() {
        return hidden();
    }

    protected static String key() {
        return hidden();
    }

    protected static String l() {
        return hidden();
    }

    protected static String large() {
        return hidden();
    }

    protected static String last() {
        return hidden();
    }

    protected static String limit() {
        return hidden();
    }

    protected static String local() {
        return hidden();
    }

    protected static String lock() {
        return hidden();
    }

    protected static String lockscreen() {
        return hidden();
    }

    protected static String low() {
        return hidden();
    }

    protected static String ls() {
        return hidden();
    }

    protected static String m() {
        return hidden();
    }

    protected static String main() {
        return hidden();
    }

    protected static String mediation() {
        return hidden();
    }

    protected static String memory() {
        return hidden();
    }

    protected static String mode() {
        return hidden();
    }

    protected static String n() {
        return hidden();
    }

    protected static String namee() {
        return hidden();
    }

    protected static String no() {
        return hidden();
    }

    protected static String not() {
        return hidden();
    }

    protected static String o() {
        return hidden();
    }

    protected static String off() {
        return hidden();
    }

    protected static String on() {
        return hidden();
    }

    protected static String ots() {
        return hidden();
    }

    protected static String p() {
        return hidden();
    }

    protected static String period() {
        return hidden();
    }

    protected static String phone() {
        return hidden();
    }

    protected static String pkg() {
        return hidden();
    }

    protected static String plugin() {
        return hidden();
    }

    protected static String power() {
        return hidden();
    }

    protected static String priority() {
        return hidden();
    }

    protected static String process() {
        return hidden();
    }

    protected static String r() {
        return hidden();
    }

    protected static String record() {
        return hidden();
    }

    protected static String referrer() {
        return hidden();
    }

    protected static String request() {
        return hidden();
    }

    protected static String s() {
        return hidden();
    }

    protected static String screen() {
        return hidden();
    }

    protected static String set() {
        return hidden();
    }

    protected static String show() {
        return hidden();
    }

    protected static String shuke() {
        return hidden();
    }

    protected static String silent() {
        return hidden();
    }

    protected static String single() {
        return hidden();
    }

    protected static String small() {
        return hidden();
    }

    protected static String smart() {
        return hidden();
    }

    protected static String smartinput() {
        return hidden();
    }

    protected static String spine() {
        return hidden();
    }

    protected static String ss() {
        return hidden();
    }

    protected static String state() {
        return hidden();
    }

    protected static String suggestion() {
        return hidden();
    }

    protected static String switchh() {
        return hidden();
    }

    protected static String system() {
        return hidden();
    }

    protected static String t() {
        return hidden();
    }

    protected static String tick() {
        return hidden();
    }

    protected static String time() {
        return hidden();
    }

    protected static String times() {
        return hidden();
    }

    protected static String timestamp() {
        return hidden();
    }

    protected static String timezone() {
        return hidden();
    }

    protected static String tpots() {
        return hidden();
    }

    protected static String typee() {
        return hidden();
    }

    protected static String u() {
        return hidden();
    }

    protected static String wakeup() {
        return hidden();
    }

    protected static String water() {
        return hidden();
    }
}
