/*
 * The GarraVio gadget API: the payment methods the gateway accepts, and transaction tokens for an
 * agency's store.
 */
package com.garravio.sdk.core.network

import com.garravio.sdk.core.network.model.PaymentMethodResponse
import com.garravio.sdk.core.network.model.TxnTokenResponse

class GadgetApiClient(private val baseUrl: String) {
    /**
     * The payment-method answer needs supportedCardNetworks, and getJSONArray throws JSONException
     * when it is absent. A missing or JSON null googlePaySettings gives null settings through
     * optJSONObject.
     */
    suspend fun getPaymentMethod(version: String, source: String): PaymentMethodResponse {
        val json = postForm("$baseUrl/gadget/payment-method", "version" to version, "source" to source)
        return PaymentMethodResponse(
            supportedCardNetworks = json.getJSONArray("supportedCardNetworks").toStringList(),
            googlePaySettings = json.optJSONObject("googlePaySettings")?.let {
                // Once settings are present, supportedCardNumberTypes is required as well.
                PaymentMethodResponse.GooglePaySettings(
                    supportedCardNumberTypes = it.getJSONArray("supportedCardNumberTypes").toStringList()
                )
            },
        )
    }

    /**
     * The agency token request. A statusCode that isn't a TxnTokenStatusCode name makes valueOf
     * throw IllegalArgumentException, and a non-2xx answer throws HttpException from postForm.
     */
    suspend fun getTxnToken(
        agencyKey: String,
        storeCode: String,
        dataToProcess: String,
        version: String,
    ): TxnTokenResponse = postForm(
        "$baseUrl/gadget/txn-token",
        "agencyKey" to agencyKey,
        "storeCode" to storeCode,
        "dataToProcess" to dataToProcess,
        "version" to version,
    ).toTxnTokenResponse()
}
