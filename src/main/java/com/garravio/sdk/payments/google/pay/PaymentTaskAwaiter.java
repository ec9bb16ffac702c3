/*
 * Declares a suspending wait on a Play services Task that yields PaymentData, delivering an
 * ApiTaskResult that wraps its outcome.
 */
package com.garravio.sdk.payments.google.pay;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.contract.ApiTaskResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface PaymentTaskAwaiter {
    @NotNull
    Object awaitPaymentData(@NotNull Task<PaymentData> task, @NotNull Continuation<? super ApiTaskResult<PaymentData>> continuation);
}
