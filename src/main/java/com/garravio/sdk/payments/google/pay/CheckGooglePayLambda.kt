/*
 * Runs the repository's Google Pay check and hands its result to the callback captured at
 * construction, once per invoke.
 */
package com.garravio.sdk.payments.google.pay

import com.garravio.sdk.payments.google.pay.model.CheckGooglePayResult

class CheckGooglePayLambda(
    private val repository: GooglePayRepository,
    private val callback: (CheckGooglePayResult) -> Unit
) {
    suspend operator fun invoke() {
        val result = repository.checkGooglePay()
        callback.invoke(result)
    }
}
