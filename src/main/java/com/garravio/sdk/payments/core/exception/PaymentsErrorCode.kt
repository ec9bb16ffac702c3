/*
 * The error codes of every payments module; name identifies the failure kind.
 */
package com.garravio.sdk.payments.core.exception

interface PaymentsErrorCode {
    val name: String
}
