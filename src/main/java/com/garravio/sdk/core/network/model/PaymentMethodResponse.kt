/*
 * The gadget API's payment methods: the card networks and, for Google Pay, the card number types
 * the GarraVio gateway accepts.
 */
package com.garravio.sdk.core.network.model

data class PaymentMethodResponse(
    val supportedCardNetworks: List<String>,
    val googlePaySettings: GooglePaySettings?,
) {
    data class GooglePaySettings(
        val supportedCardNumberTypes: List<String>,
    )
}
