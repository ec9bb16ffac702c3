/*
 * Converts strings to AuthMethod values, dropping any whose lookup yields null.
 */
package com.garravio.sdk.payments.google.pay.model

fun List<String>.toAuthMethods(): List<AuthMethod> {
    return mapNotNull { AuthMethod.fromCardNumberType(it) }
}

/**
 * Google Pay's card auth methods. A gateway names them by the card number they pay with: PAN_ONLY
 * cards pay with their own number (FPAN), CRYPTOGRAM_3DS cards with a device token (DPAN).
 */
enum class AuthMethod(val value: String, private val cardNumberType: String) {
    PanOnly("PAN_ONLY", "FPAN"),
    Cryptogram3ds("CRYPTOGRAM_3DS", "DPAN");

    companion object {
        fun fromCardNumberType(cardNumberType: String): AuthMethod? =
            entries.firstOrNull { it.cardNumberType.equals(cardNumberType, true) }
    }
}
