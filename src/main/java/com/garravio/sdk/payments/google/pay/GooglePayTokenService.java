/*
 * Declares two operations: checking Google Pay availability, and fetching a transaction token for
 * a TransactionInfo at a given AuthLevel. Each has a suspending form that takes a Continuation and
 * a callback form that takes a Function1. A token fetch completes with a Result holding either a
 * TxnToken or a GarraVioException, so callers inspect the result instead of catching an
 * exception.
 */
package com.garravio.sdk.payments.google.pay;

import com.garravio.sdk.core.model.AuthLevel;
import com.garravio.sdk.payments.core.exception.GarraVioException;
import com.garravio.sdk.payments.google.pay.model.CheckGooglePayResult;
import com.garravio.sdk.payments.google.pay.model.Result;
import com.garravio.sdk.payments.google.pay.model.TransactionInfo;
import com.garravio.sdk.payments.google.pay.model.TxnToken;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface GooglePayTokenService {
    @NotNull
    Object checkGooglePay(@NotNull Continuation<? super CheckGooglePayResult> continuation);

    void checkGooglePay(@NotNull Function1<? super CheckGooglePayResult, Unit> readyCallback);

    @NotNull
    Object fetchTxnToken(
            @NotNull TransactionInfo transactionInfo,
            @NotNull AuthLevel authLevel,
            @NotNull Continuation<? super Result<TxnToken, GarraVioException>> continuation
    );

    void fetchTxnToken(
            @NotNull TransactionInfo transactionInfo,
            @NotNull AuthLevel authLevel,
            @NotNull Function1<? super Result<TxnToken, GarraVioException>, Unit> onComplete
    );
}
