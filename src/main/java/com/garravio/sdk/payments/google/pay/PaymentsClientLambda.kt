/*
 * Creates the Google Pay PaymentsClient from the awaited server type and the environment set in
 * the repository's Google Pay config.
 */
package com.garravio.sdk.payments.google.pay

import com.google.android.gms.wallet.PaymentsClient

class PaymentsClientLambda(
    private val repository: GooglePayRepository
) {
    suspend operator fun invoke(): PaymentsClient {
        return repository.paymentsClientFactory.createPaymentsClient(repository.serverTypeDeferred.await(), repository.googlePayConfig.googlePayEnvironment)
    }
}
