/*
 * The pay panel's answer to an agency SDK verification.
 */
package com.garravio.sdk.core.network.model

data class SdkVerificationResponse(
    val statusCode: SdkVerificationStatusCode,
    val message: String?,
)

enum class SdkVerificationStatusCode {
    Success,
    InvalidAgencyKey,
    InvalidStoreCode,
}
