/*
 * The price and currency shown in the Google Pay sheet; each optional field is sent only when set.
 */
package com.garravio.sdk.payments.google.pay.model

data class TransactionInfo @JvmOverloads constructor(
    val currencyCode: String,
    val totalPriceStatus: TotalPriceStatus,
    val totalPrice: String,
    val countryCode: String? = null,
    val transactionId: String? = null,
    val totalPriceLabel: String? = null,
    val checkoutOption: CheckoutOption? = null,
) {
    enum class TotalPriceStatus(val value: String) {
        NotCurrentlyKnown("NOT_CURRENTLY_KNOWN"),
        Estimated("ESTIMATED"),
        Final("FINAL"),
    }

    enum class CheckoutOption(val value: String) {
        Default("DEFAULT"),
        CompleteImmediatePurchase("COMPLETE_IMMEDIATE_PURCHASE"),
    }
}
