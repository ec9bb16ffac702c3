/*
 * Converts a numeric status code into a GooglePayPaymentsErrorCode.
 */
package com.garravio.sdk.payments.google.pay.model;

import com.google.android.gms.common.api.CommonStatusCodes;

import org.jetbrains.annotations.NotNull;

public final class GooglePayPaymentsErrorCodeKt {
    // Maps a Google Play services status code (7 = network error, 10 = developer error) to an SDK error code.
    @NotNull
    public static final GooglePayPaymentsErrorCode googlePayStatusCodeToErrorCode(int statusCode) {
        // Any code other than 7 or 10, including zero or negative values, falls through to
        // InternalError, so 8 yields InternalError.
        if (statusCode == CommonStatusCodes.NETWORK_ERROR) return GooglePayPaymentsErrorCode.NetworkError;
        if (statusCode == CommonStatusCodes.DEVELOPER_ERROR) return GooglePayPaymentsErrorCode.DeveloperError;
        return GooglePayPaymentsErrorCode.InternalError;
    }
}
