/*
 * Whether Google Pay asks for a billing address, with a phone number, and in which format.
 */
package com.garravio.sdk.payments.google.pay.model

data class BillingAddressParameters @JvmOverloads constructor(
    val isRequired: Boolean,
    val isPhoneNumberRequired: Boolean = false,
    val format: Format = Format.Min,
) {
    enum class Format(val value: String) {
        Min("MIN"),
        Full("FULL"),
    }
}
