/*
 * Presents Google Pay for the given transaction and auth level through the repository. It passes
 * the outcome, a Result holding either a TxnToken or a GarraVioException, to the callback.
 */
package com.garravio.sdk.payments.google.pay

import com.garravio.sdk.core.model.AuthLevel
import com.garravio.sdk.payments.core.exception.GarraVioException
import com.garravio.sdk.payments.google.pay.model.Result
import com.garravio.sdk.payments.google.pay.model.TransactionInfo
import com.garravio.sdk.payments.google.pay.model.TxnToken

class TransactionLambda(
    private val repository: GooglePayRepository,
    private val transactionInfo: TransactionInfo,
    private val callback: (Result<TxnToken, GarraVioException>) -> Unit,
    private val authLevel: AuthLevel
) {
    suspend operator fun invoke() {
        // The callback runs only after presentGooglePay returns, and never runs if that call
        // throws.
        callback.invoke(
            repository.presentGooglePay(
                transactionInfo, authLevel
            )
        )
    }
}
