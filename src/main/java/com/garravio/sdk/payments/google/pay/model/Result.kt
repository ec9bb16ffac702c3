/*
 * The outcome of a Google Pay payment: a value, an error, or the user's cancel.
 */
package com.garravio.sdk.payments.google.pay.model

sealed class Result<out T, out E> {
    data class Success<out T>(val value: T) : Result<T, Nothing>()

    data class Error<out E>(val exception: E) : Result<Nothing, E>()

    data object Canceled : Result<Nothing, Nothing>()
}
