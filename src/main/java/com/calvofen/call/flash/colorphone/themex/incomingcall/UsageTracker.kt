/*
 * Adapts the host's Analytics callbacks to the app's usage recorder, passing each event path,
 * value, map or ad placement through unchanged.
 */
package com.calvofen.call.flash.colorphone.themex.incomingcall

import android.text.TextUtils

import cn.daltedex.colibrow.incomingcall.callback.Analytics

import com.daltedex.business.bbase

import java.text.SimpleDateFormat
import java.util.Locale

class UsageTracker : Analytics {
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

    override fun recordEvent(path: String) {
        bbase.usage().record(path)
    }

    override fun recordEvent(path: String, value: String) {
        // Empty values are skipped rather than recorded.
        if (!TextUtils.isEmpty(value)) {
            bbase.usage().record(path, value)
        }
    }

    /**
     * A null map drops the event entirely instead of recording it without parameters.
     */
    override fun recordEvent(path: String, params: MutableMap<Any?, Any?>?) {
        if (params != null) {
            bbase.usage().record(path, params)
        }
    }

    /**
     * Each ad callback forwards its placement number unchanged to the matching recorder method.
     */
    override fun recordAdClick(place: Int) {
        bbase.usage().recordADClick(place)
    }

    override fun recordAdClose(place: Int) {
        bbase.usage().recordADClose(place)
    }

    override fun recordAdShown(place: Int) {
        bbase.usage().recordADShown(place)
    }

    override fun recordAdShouldShow(place: Int) {
        bbase.usage().recordADShouldShow(place)
    }

    override fun recordAdLoadFail(place: Int) {
        bbase.usage().recordADLoadFail(place)
    }

    override fun recordAdFeaturePv(place: Int) {
        bbase.usage().recordADFeaturePv(place)
    }
}
