/*
 * Creates a gadget API client for the server type, suspending until the repository's deferred
 * server type resolves.
 */
package com.garravio.sdk.payments.google.pay

import com.garravio.sdk.core.network.GadgetApiClient

class GadgetApiClientLambda(
    private val repository: GooglePayRepository
) {
    suspend operator fun invoke(): GadgetApiClient {
        return repository.gadgetApiClientFactory
            .create(serverType = repository.serverTypeDeferred.await())
    }
}
