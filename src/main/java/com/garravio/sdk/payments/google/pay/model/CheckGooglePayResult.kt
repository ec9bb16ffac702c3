/*
 * Bundles a readiness flag with the allowed authentication methods and card networks.
 */
package com.garravio.sdk.payments.google.pay.model

data class CheckGooglePayResult(
    val isReady: Boolean,
    val allowedPaymentMethod: AllowedPaymentMethod,
)
