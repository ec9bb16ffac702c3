/*
 * Builds the gadget API client for a server type.
 */
package com.garravio.sdk.core.network

import com.garravio.sdk.core.model.ServerType

interface GadgetApiClientFactory {
    fun create(serverType: ServerType): GadgetApiClient
}

class GadgetApiClientFactoryImpl : GadgetApiClientFactory {
    override fun create(serverType: ServerType): GadgetApiClient = GadgetApiClient(apiUrl(serverType))
}
