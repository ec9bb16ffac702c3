/*
 * Requests a transaction token from the pay panel API for one order, with Google Pay as the pay
 * type. The local order, pay panel order and customer ids are fixed at construction, and
 * getTxnToken errors reach the caller.
 */
package com.garravio.sdk.payments.google.pay

import com.garravio.sdk.core.network.model.PayType
import com.garravio.sdk.core.network.model.TxnTokenResponse

class TxnTokenLambda(
    private val repository: GooglePayRepository,
    private val localOrderId: String,  private val paypanelOrderId: String,  private val paypanelCustomerId: String
) {
    suspend operator fun invoke(): TxnTokenResponse =
        repository.payPanelApiClientDeferred.await().getTxnToken(
            localOrderId = localOrderId,
            paypanelOrderId = paypanelOrderId,
            payType = PayType.GooglePay,
            paypanelCustomerId = paypanelCustomerId,
            appVersion = "1.0.0"
        )
}
