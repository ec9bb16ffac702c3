/*
 * Bridges a Play services Task into coroutines: the caller gets back the completed Task itself and
 * reads its result or exception from it.
 */
package com.garravio.sdk.payments.google.pay

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspends until the task completes and returns it; cancels the token source when the coroutine is cancelled. */
suspend fun <T> Task<T>.awaitTask(
    cancellationTokenSource: CancellationTokenSource? = null,
): Task<T> {
    // An already complete task returns at once without registering a listener or suspending.
    if (isComplete) return this

    return suspendCancellableCoroutine { continuation ->
        addOnCompleteListener(DirectExecutor, OnCompleteListener<T> { task -> continuation.resume(task) })
        // Without a token source, cancelling the coroutine stops the wait but leaves the task
        // running.
        cancellationTokenSource?.let {
            continuation.invokeOnCancellation { cancellationTokenSource.cancel() }
        }
    }
}
