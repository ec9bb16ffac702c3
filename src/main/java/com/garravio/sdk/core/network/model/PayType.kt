/*
 * How a payment was made, sent with each transaction-token request.
 */
package com.garravio.sdk.core.network.model

enum class PayType {
    GooglePay,
}
