/*
 * The payments settings the host stores in SharedPreferences (file PREFERENCES_NAME) under the
 * KEY_ constants below, read off the main thread. An unset string reads as "", and an unset
 * server type as Production.
 */
package com.garravio.sdk.core.pref.payment

import android.content.Context
import com.garravio.sdk.core.model.ServerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaymentsPreferences(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    suspend fun getServerTypeAwait(): ServerType =
        ServerType.valueOf(read(KEY_SERVER_TYPE).ifEmpty { ServerType.Production.name })

    suspend fun getPublishableKeyAwait(): String = read(KEY_PUBLISHABLE_KEY)

    suspend fun getAgencyKeyAwait(): String = read(KEY_AGENCY_KEY)

    suspend fun getStoreCodeAwait(): String = read(KEY_STORE_CODE)

    private suspend fun read(key: String): String = withContext(Dispatchers.IO) {
        preferences.getString(key, null).orEmpty()
    }

    companion object {
        const val PREFERENCES_NAME = "garravio_payments"
        const val KEY_SERVER_TYPE = "server_type"
        const val KEY_PUBLISHABLE_KEY = "publishable_key"
        const val KEY_AGENCY_KEY = "agency_key"
        const val KEY_STORE_CODE = "store_code"
    }
}
