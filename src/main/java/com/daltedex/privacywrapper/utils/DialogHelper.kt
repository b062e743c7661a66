package com.daltedex.privacywrapper.utils

import android.app.Dialog

object DialogHelper {

    fun isShowingDialog(dialog: Dialog?): Boolean {
        // Null counts as not showing.
        return dialog?.isShowing == true
    }

    /**
     * Dismisses the dialog if it is on screen.
     */
    fun releaseShowingDialog(dialog: Dialog?) {
        if (isShowingDialog(dialog)) {
            dialog?.dismiss()
        }
    }
}
