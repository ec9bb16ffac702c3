/*
 * Wraps a cancellable continuation as a plain function so the result launcher can call it; each
 * Wallet result goes to the continuation through resumeIfActive.
 */
package com.garravio.sdk.payments.google.pay

import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.contract.ApiTaskResult
import kotlinx.coroutines.CancellableContinuation

internal class ContinuationResumeCallback(
    private val continuation: CancellableContinuation<ApiTaskResult<PaymentData>>,
) : (ApiTaskResult<PaymentData>) -> Unit {
    override fun invoke(result: ApiTaskResult<PaymentData>) {
        continuation.resumeIfActive(result)
    }
}
