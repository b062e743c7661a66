/*
 * Extension helpers that skip activity work once an activity is finishing or destroyed, plus a
 * fragment-replace shortcut.
 */
package com.calvofen.call.flash.colorphone.themex.storage

import android.app.Activity
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * A null activity counts as dead, and isDestroyed is checked only on API 17 and later, where it
 * exists.
 */
fun Activity?.isActivityDead(): Boolean {
    return this == null || isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed
}

fun Activity.finishActivity() {
    if (!isActivityDead()) {
        finish()
    }
}

fun FragmentActivity.replaceFragment(containerId: Int, fragment: Fragment, tag: String?): Int? {
    // Returns the commit id, or null if any step in the chain is null.
    return supportFragmentManager?.beginTransaction()?.replace(containerId, fragment, tag)?.commit()
}
