/*
 * Handles the install dialog's positive button: it records a "yes" click, opens the store page of
 * the style package and then dismisses the dialog.
 */
package com.calvofen.call.flash.colorphone.themex.incomingcall

import android.app.Activity
import android.content.DialogInterface

import com.daltedex.business.bbase
import com.daltedex.business.utils.OtherUtils

/**
 * Keeps the activity that showed the dialog and uses it as the context for opening the store.
 */
internal class YesClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        bbase.usage().record("DIALOG_PLUGIN_INSTALL_PCS_CLICK", "yes")
        OtherUtils.startToStoreByPkg(activity, "com.calvofen.call.flash.colorphone")
        dialog.dismiss()
    }
}
