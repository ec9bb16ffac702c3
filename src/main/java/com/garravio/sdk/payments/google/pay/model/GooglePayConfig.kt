/*
 * Holds Google Pay settings where only authentication methods and card networks must be supplied.
 */
package com.garravio.sdk.payments.google.pay.model

data class GooglePayConfig @JvmOverloads constructor(
    val allowedAuthMethods: List<AuthMethod>,
    val allowedCardNetworks: List<CardNetwork>,
    val billingAddressParameters: BillingAddressParameters? = null,
    val shippingAddressParameters: ShippingAddressParameters? = null,
    val allowCreditCards: Boolean = true,
    val existingPaymentMethodRequired: Boolean? = null,
    val isEmailRequired: Boolean = false,
    val merchantInfo: MerchantInfo? = null,
    val googlePayEnvironment: GooglePayEnvironment? = null,
)
