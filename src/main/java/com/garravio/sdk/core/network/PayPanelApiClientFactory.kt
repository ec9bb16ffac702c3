/*
 * Builds the pay panel API client for a server type.
 */
package com.garravio.sdk.core.network

import com.garravio.sdk.core.model.ServerType

interface PayPanelApiClientFactory {
    fun create(serverType: ServerType): PayPanelApiClient
}

class PayPanelApiClientFactoryImpl : PayPanelApiClientFactory {
    override fun create(serverType: ServerType): PayPanelApiClient = PayPanelApiClient(apiUrl(serverType))
}
