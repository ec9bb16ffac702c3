/*
 * A GarraVio transaction token, issued for a Google Pay payment.
 */
package com.garravio.sdk.payments.google.pay.model

data class TxnToken(val value: String)
