/*
 * Checks JSON text by trying to parse it.
 */
package com.daltedex.privacywrapper.utils

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {

    /**
     * Whether the string is a JSON object.
     */
    fun validateJsonStr(jsonStr: String?): Boolean {
        if (jsonStr == null) return false
        return try {
            // Only a top-level object parses; an array such as "[1]" throws and gives false.
            JSONObject(jsonStr)
            true
        } catch (e: JSONException) {
            false
        }
    }
}
