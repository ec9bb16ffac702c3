/*
 * An API answer with an HTTP error status.
 */
package com.garravio.sdk.core.network.model

class HttpException(code: Int, message: String?) : Exception("HTTP $code $message")
