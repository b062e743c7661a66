package com.daltedex.privacywrapper.utils

import com.daltedex.business.bbase

/**
 * The wrapper's usage records, through the business SDK's usage().
 */
object UsageRecordHelper {

    private const val PATH = "/GDPR_WRAPPER/"

    fun record(event: String) {
        // The event is appended to the prefix unchanged. For example, "SHOW" is recorded as
        // "/GDPR_WRAPPER/SHOW".
        bbase.usage().record(PATH + event)
    }

    fun record(event: String, params: Map<String, Any?>) {
        bbase.usage().record(PATH + event, params)
    }
}
