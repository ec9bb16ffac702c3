/*
 * What the GarraVio API clients share: the API's address for a server type, one form POST whose
 * JSON answer is read on the IO dispatcher, and the transaction-token answer that both APIs give.
 * The system property garravio.api.url, when set, points every client at that server instead, as
 * a local test server needs.
 */
package com.garravio.sdk.core.network

import com.garravio.sdk.core.model.ServerType
import com.garravio.sdk.core.network.model.HttpException
import com.garravio.sdk.core.network.model.TxnTokenResponse
import com.garravio.sdk.core.network.model.TxnTokenStatusCode
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

const val API_URL_PROPERTY = "garravio.api.url"

internal fun apiUrl(serverType: ServerType): String = System.getProperty(API_URL_PROPERTY)
    ?: when (serverType) {
        ServerType.Production -> "https://api.garravio.com"
        ServerType.Sandbox -> "https://sandbox-api.garravio.com"
    }

/** Throws HttpException for an answer outside 2xx. */
internal suspend fun postForm(url: String, vararg fields: Pair<String, String>): JSONObject =
    withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            val form = fields.joinToString("&") { (name, value) ->
                URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
            }
            connection.outputStream.use { it.write(form.toByteArray()) }
            if (connection.responseCode !in 200..299) {
                throw HttpException(connection.responseCode, connection.responseMessage)
            }
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

internal fun JSONObject.toTxnTokenResponse() = TxnTokenResponse(
    statusCode = TxnTokenStatusCode.valueOf(getString("statusCode")),
    txnToken = stringOrNull("txnToken"),
    message = stringOrNull("message"),
)

/** A missing or JSON null field reads as null, not as the text "null". */
internal fun JSONObject.stringOrNull(name: String): String? = if (isNull(name)) null else getString(name)

internal fun JSONArray.toStringList(): List<String> = List(length()) { getString(it) }
