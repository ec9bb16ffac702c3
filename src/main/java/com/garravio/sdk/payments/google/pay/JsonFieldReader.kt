/*
 * Small JSON helpers: absent, JSON null or empty string fields read as null, and a list of
 * items maps to a JSONArray of strings.
 */
package com.garravio.sdk.payments.google.pay

import org.json.JSONArray
import org.json.JSONObject

internal object JsonFieldReader {

    fun nullIfEmpty(value: String?): String? =
        value?.takeIf { it != JSONObject.NULL && it.isNotEmpty() }

    /**
     * A null object also yields null, so callers can pass an optional object straight in.
     */
    fun optStringField(json: JSONObject?, field: String): String? =
        nullIfEmpty(json?.takeUnless { it.isNull(field) }?.optString(field))

    fun <T> List<T>.mapToJsonArray(transform: (T) -> String): JSONArray =
        JSONArray(map(transform))
}
