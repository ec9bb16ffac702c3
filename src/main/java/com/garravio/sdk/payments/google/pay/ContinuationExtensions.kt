/*
 * Resumes a cancellable continuation only while it is active, so results that arrive after
 * cancellation are dropped.
 */
package com.garravio.sdk.payments.google.pay

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal inline fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    if (isActive) {
        resume(value)
    }
}
