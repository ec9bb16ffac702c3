/*
 * Builds a Wallet PaymentsClient whose environment follows the server type, with the caller's
 * choice applied only on a sandbox server.
 */
package com.garravio.sdk.payments.google.pay

import android.content.Context
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.garravio.sdk.core.model.ServerType
import com.garravio.sdk.payments.google.pay.model.GooglePayEnvironment

class PaymentsClientFactoryImpl(
    private val context: Context,
) : PaymentsClientFactory {
    override fun createPaymentsClient(
        serverType: ServerType,
        environment: GooglePayEnvironment?,
    ): PaymentsClient {

    val options = Wallet.WalletOptions.Builder()
        .setEnvironment(resolveEnvironment(serverType, environment).value)
        .build()
    return Wallet.getPaymentsClient(context, options)

    }

    /**
     * Production servers always get Production; a Sandbox server gets Production only when asked
     * for it, so Sandbox with null or Test gives Test.
     */
    private fun resolveEnvironment(
        serverType: ServerType,
        environment: GooglePayEnvironment?,
    ): GooglePayEnvironment = when (serverType) {
        ServerType.Production -> GooglePayEnvironment.Production
        ServerType.Sandbox -> when (environment) {
            GooglePayEnvironment.Production -> GooglePayEnvironment.Production
            else -> GooglePayEnvironment.Test
        }
    }
}
