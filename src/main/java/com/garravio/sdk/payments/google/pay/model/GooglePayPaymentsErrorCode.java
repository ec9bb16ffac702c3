/*
 * Enumerates the failure kinds the Google Pay module reports through the shared PaymentsErrorCode
 * interface, with getName returning the constant's declared name.
 */
package com.garravio.sdk.payments.google.pay.model;

import com.garravio.sdk.payments.core.exception.PaymentsErrorCode;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum GooglePayPaymentsErrorCode implements PaymentsErrorCode {
    PublishableKeyRequired,
    AgencyKeyRequired,
    StoreCodeRequired,
    GooglePaySuccessButEmptyToken,
    TxnTokenRequestFailed,
    NetworkError,
    InternalError,
    DeveloperError,
    SdkVerificationError;

    /**
     * Built once from values() when the class loads, so getEntries returns the same list, in
     * declaration order, on every call.
     */
    public static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<GooglePayPaymentsErrorCode> getEntries() {
        return ENTRIES;
    }

    public String getName() {
        return name();
    }
}
