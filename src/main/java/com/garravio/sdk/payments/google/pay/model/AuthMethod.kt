/*
 * Converts strings to AuthMethod values, dropping any whose lookup yields null.
 */
package com.garravio.sdk.payments.google.pay.model

fun List<String>.toAuthMethods(): List<AuthMethod> {
    return mapNotNull { AuthMethod.fromCardNumberType(it) }
}
