/*
 * Declares how a Google Pay PaymentsClient is built from the SDK's ServerType and a
 * GooglePayEnvironment, which may be null and leaves the choice to the implementation.
 */
package com.garravio.sdk.payments.google.pay;

import com.google.android.gms.wallet.PaymentsClient;
import com.garravio.sdk.core.model.ServerType;
import com.garravio.sdk.payments.google.pay.model.GooglePayEnvironment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PaymentsClientFactory {
    @NotNull
    PaymentsClient createPaymentsClient(
            @NotNull ServerType serverType,
            @Nullable GooglePayEnvironment environment
    );
}
