/*
 * Creates a pay panel API client for the server type, suspending until the repository's deferred
 * server type resolves.
 */
package com.garravio.sdk.payments.google.pay

import com.garravio.sdk.core.network.PayPanelApiClient

class PayPanelApiClientLambda(
    private val repository: GooglePayRepository
) {
    suspend operator fun invoke(): PayPanelApiClient {
        return repository.payPanelApiClientFactory
            .create(serverType = repository.serverTypeDeferred.await())
    }
}
