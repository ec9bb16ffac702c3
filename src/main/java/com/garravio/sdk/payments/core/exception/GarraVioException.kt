/*
 * A payment failure reported to the host: which kind it is and, where known, why.
 */
package com.garravio.sdk.payments.core.exception

class GarraVioException(
    val errorCode: PaymentsErrorCode,
    val errorMessage: String?,
) : Exception("${errorCode.name}: $errorMessage")
