/*
 * Handles the install dialog's negative button by recording a "no" click under the install-click
 * event and then dismissing the dialog.
 */
package com.calvofen.call.flash.colorphone.themex.incomingcall

import android.content.DialogInterface

import com.daltedex.business.bbase

internal object NoClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        bbase.usage().record("DIALOG_PLUGIN_INSTALL_PCS_CLICK", "no")
        dialog.dismiss()
    }
}
