/*
 * Carries the GDPR support answer; isTimeout stays false unless set.
 */
package com.daltedex.privacywrapper.bean

data class SupportGdprResult(
    val support: Boolean,
    val isTimeout: Boolean = false
)
