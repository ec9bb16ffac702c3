/*
 * Matches each token to the first CardNetwork whose value equals it ignoring case, dropping
 * unmatched tokens.
 */
package com.garravio.sdk.payments.google.pay.model

fun List<String>.toCardNetworks(): List<CardNetwork> {
    return mapNotNull { apiToken ->
        CardNetwork.entries.firstOrNull { it.value.equals(apiToken, true) }
    }
}

/** Google Pay's card networks, with the name Google Pay gives each as value. */
enum class CardNetwork(val value: String) {
    Amex("AMEX"),
    Discover("DISCOVER"),
    Interac("INTERAC"),
    Jcb("JCB"),
    Mastercard("MASTERCARD"),
    Visa("VISA"),
}
