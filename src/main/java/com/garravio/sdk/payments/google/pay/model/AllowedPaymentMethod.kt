/*
 * Pairs the accepted authentication methods with the accepted card networks.
 */
package com.garravio.sdk.payments.google.pay.model

data class AllowedPaymentMethod(
    val authMethods: List<AuthMethod>,
    val cardNetworks: List<CardNetwork>,
)
