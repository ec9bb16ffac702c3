/*
 * The merchant name shown in the Google Pay sheet.
 */
package com.garravio.sdk.payments.google.pay.model

data class MerchantInfo(val merchantName: String?)
