/*
 * Suspends on the payments preferences and returns the stored ServerType, which elsewhere chooses
 * between the Production and Sandbox Wallet environments.
 */
package com.garravio.sdk.payments.google.pay

import com.garravio.sdk.core.model.ServerType
import com.garravio.sdk.core.pref.payment.PaymentsPreferences
import kotlinx.coroutines.CoroutineScope

internal class ServerTypeLoader(
    private val preferences: PaymentsPreferences,
) {
    /** Reads the server type from the payment preferences. */
    suspend fun run(scope: CoroutineScope): ServerType =
        preferences.getServerTypeAwait()
}
