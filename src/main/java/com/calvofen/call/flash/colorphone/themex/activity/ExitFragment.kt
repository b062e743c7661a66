/*
 * A fragment with no logic of its own, shown on the exit screen; it only inflates the
 * activity_exit layout, and MainApplication.ExitProvider creates a new one through newInstance.
 */
package com.calvofen.call.flash.colorphone.themex.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvofen.call.flash.colorphone.theme.polarlights.R

class ExitFragment : Fragment() {

    companion object {
        fun newInstance(): ExitFragment {
            return ExitFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_exit, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
