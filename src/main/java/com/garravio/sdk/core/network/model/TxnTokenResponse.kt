/*
 * The API's answer to a transaction-token request: a token only when statusCode is Success.
 */
package com.garravio.sdk.core.network.model

data class TxnTokenResponse(
    val statusCode: TxnTokenStatusCode,
    val txnToken: String?,
    val message: String?,
)

enum class TxnTokenStatusCode {
    Success,
    InvalidKey,
    InvalidRequest,
}
