/*
 * Whether Google Pay asks for a shipping address, limited to the given countries (ISO 3166-1
 * alpha-2, sent upper case), and with a phone number.
 */
package com.garravio.sdk.payments.google.pay.model

import java.util.Locale

data class ShippingAddressParameters @JvmOverloads constructor(
    val isRequired: Boolean,
    val allowedCountryCodes: List<String> = emptyList(),
    val phoneNumberRequired: Boolean = false,
) {
    val normalizedAllowedCountryCodes: List<String>
        get() = allowedCountryCodes.map { it.uppercase(Locale.ROOT) }
}
