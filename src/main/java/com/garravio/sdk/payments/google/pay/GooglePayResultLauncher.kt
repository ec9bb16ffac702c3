/*
 * Registers a Wallet payment-data contract on an activity or fragment and routes each returned
 * result to one stored callback. launchForResult sets that callback directly, while
 * awaitPaymentData installs a continuation-resuming callback and suspends until the result
 * arrives. Registration happens in the constructors, so an instance must be built before its host
 * is started, as the Activity Result API requires.
 */
package com.garravio.sdk.payments.google.pay

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.contract.ApiTaskResult
import com.google.android.gms.wallet.contract.TaskResultContracts
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Registers an [ActivityResultLauncher] on an activity or fragment and forwards Wallet task results.
 *
 * **Note:** Results are forwarded to the callback most recently set by [launchForResult] or [awaitPaymentData].
 */
class GooglePayResultLauncher : PaymentTaskAwaiter {
    private lateinit var launcher: ActivityResultLauncher<Task<PaymentData>>
    /**
     * Only one callback is held; each launch replaces it, so an earlier caller stops receiving
     * results.
     */
    private var resultCallback: ((ApiTaskResult<PaymentData>) -> Unit)? = null
    private val mutex = Mutex()

    private val resultListener = ActivityResultCallback<ApiTaskResult<PaymentData>> { result ->
        deliverResult(result)
    }

    constructor(activity: ComponentActivity) {
        launcher = activity.registerForActivityResult(
            TaskResultContracts.GetPaymentDataResult(),
            resultListener,
        )
    }

    constructor(fragment: Fragment) {
        launcher = fragment.registerForActivityResult(
            TaskResultContracts.GetPaymentDataResult(),
            resultListener,
        )
    }

    private fun deliverResult(result: ApiTaskResult<PaymentData>) {
        resultCallback?.invoke(result)
    }

    fun launchForResult(task: Task<PaymentData>, callback: (ApiTaskResult<PaymentData>) -> Unit) {
        // Set before launching so a returned result always finds this callback.
        resultCallback = callback
        launcher.launch(task)
    }

    override suspend fun awaitPaymentData(task: Task<PaymentData>): ApiTaskResult<PaymentData> {
        // The mutex lets only one awaitPaymentData call wait at a time; a second caller suspends
        // until the first result is delivered or the wait is cancelled.
        return mutex.withLock {
            suspendCancellableCoroutine { continuation ->
                resultCallback = ContinuationResumeCallback(continuation)
                launcher.launch(task)
            }
        }
    }
}
