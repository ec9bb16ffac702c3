/*
 * The GarraVio pay panel API: transaction tokens for a store's publishable key or for an order,
 * and verification of an agency's SDK credentials.
 */
package com.garravio.sdk.core.network

import com.garravio.sdk.core.network.model.PayType
import com.garravio.sdk.core.network.model.SdkVerificationResponse
import com.garravio.sdk.core.network.model.SdkVerificationStatusCode
import com.garravio.sdk.core.network.model.TxnTokenResponse

class PayPanelApiClient(private val baseUrl: String) {
    /**
     * The store token request. payType is sent as its enum name, for example GooglePay. A refused
     * key comes back as a failing statusCode, not as an exception.
     */
    suspend fun getTxnToken(
        publishableKey: String,
        payType: PayType,
        dataToProcess: String,
        version: String,
    ): TxnTokenResponse = postForm(
        "$baseUrl/paypanel/txn-token",
        "publishableKey" to publishableKey,
        "payType" to payType.name,
        "dataToProcess" to dataToProcess,
        "version" to version,
    ).toTxnTokenResponse()

    /**
     * The order overload. Its form names differ from the parameter names (pPanelCustomerID,
     * app_ver), so renaming a parameter leaves the wire names as they are.
     */
    suspend fun getTxnToken(
        localOrderId: String,
        paypanelOrderId: String,
        payType: PayType,
        paypanelCustomerId: String,
        appVersion: String,
    ): TxnTokenResponse = postForm(
        "$baseUrl/paypanel/order/txn-token",
        "localOrderId" to localOrderId,
        "paypanelOrderId" to paypanelOrderId,
        "payType" to payType.name,
        "pPanelCustomerID" to paypanelCustomerId,
        "app_ver" to appVersion,
    ).toTxnTokenResponse()

    /**
     * A failed verification is returned as a statusCode such as InvalidStoreCode, not thrown, so
     * callers must check it. Only a non-2xx answer or an unknown status name throws.
     */
    suspend fun verifySdk(agencyKey: String, storeCode: String): SdkVerificationResponse {
        val json = postForm(
            "$baseUrl/paypanel/sdk/verify",
            "agencyKey" to agencyKey,
            "storeCode" to storeCode,
        )
        return SdkVerificationResponse(
            statusCode = SdkVerificationStatusCode.valueOf(json.getString("statusCode")),
            message = json.stringOrNull("message"),
        )
    }
}
