/*
 * What Google Pay returned for a payment: the gateway token and, where asked for, the payer's
 * billing address, name, email, phone and shipping address.
 */
package com.garravio.sdk.payments.google.pay.model

data class GooglePaymentData(
    val token: String,
    val billingAddress: Address?,
    val cardholderName: String?,
    val email: String?,
    val phoneNumber: String?,
    val shippingAddress: ShippingInformation?,
) {
    data class Address(
        val address1: String?,
        val address2: String?,
        val postalCode: String?,
        val city: String?,
        val state: String?,
        val country: String?,
    )

    data class ShippingInformation(
        val address: Address,
        val cardholderName: String?,
        val phoneNumber: String?,
    )
}
