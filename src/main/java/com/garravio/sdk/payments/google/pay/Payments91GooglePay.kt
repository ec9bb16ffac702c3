/*
 * Public entry point that checks Google Pay availability and requests transaction tokens, each in
 * a suspend form and a callback form, and forwards every call unchanged to one
 * GooglePayTokenService. The two public constructors build a GooglePayRepository from the host
 * Activity or Fragment. Its coroutine scope is the host's lifecycleScope, so work launched there
 * is cancelled when the host is destroyed. It also receives a request JSON builder, a payments
 * client factory, a result launcher, payment preferences and two API client factories.
 */
package com.garravio.sdk.payments.google.pay

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.garravio.sdk.core.model.AuthLevel
import com.garravio.sdk.core.network.GadgetApiClientFactoryImpl
import com.garravio.sdk.core.network.PayPanelApiClientFactoryImpl
import com.garravio.sdk.core.pref.payment.PaymentsPreferences
import com.garravio.sdk.payments.core.exception.GarraVioException
import com.garravio.sdk.payments.google.pay.model.CheckGooglePayResult
import com.garravio.sdk.payments.google.pay.model.GooglePayConfig
import com.garravio.sdk.payments.google.pay.model.Result
import com.garravio.sdk.payments.google.pay.model.TransactionInfo
import com.garravio.sdk.payments.google.pay.model.TxnToken

/**
 * The internal constructor accepts any GooglePayTokenService, so internal code can supply a
 * delegate other than the repository that the public constructors build.
 */
public class Payments91GooglePay internal constructor(
    private val delegate: GooglePayTokenService
) {

    public constructor(activity: ComponentActivity, googlePayConfig: GooglePayConfig) : this(
        GooglePayRepository(
            lifecycleScope = activity.lifecycleScope,
            googlePayConfig = googlePayConfig,
            googlePayJsonFactory = PaymentRequestJsonBuilder(),
            paymentsClientFactory = PaymentsClientFactoryImpl(activity),
            paymentResultLauncher = GooglePayResultLauncher(activity),
            paymentsPreferences = PaymentsPreferences(activity),
            payPanelApiClientFactory = PayPanelApiClientFactoryImpl(),
            gadgetApiClientFactory = GadgetApiClientFactoryImpl()
        )
    )
    /**
     * requireContext() throws IllegalStateException when the fragment is not attached, so this
     * constructor must run while the fragment has a context.
     */
    public constructor(fragment: Fragment, googlePayConfig: GooglePayConfig) : this(
        GooglePayRepository(
            lifecycleScope = fragment.lifecycleScope,
            googlePayConfig = googlePayConfig,
            googlePayJsonFactory = PaymentRequestJsonBuilder(),
            paymentsClientFactory = PaymentsClientFactoryImpl(fragment.requireContext()),
            paymentResultLauncher = GooglePayResultLauncher(fragment),
            paymentsPreferences = PaymentsPreferences(fragment.requireContext()),
            payPanelApiClientFactory = PayPanelApiClientFactoryImpl(),
            gadgetApiClientFactory = GadgetApiClientFactoryImpl()
        )
    )

    public suspend fun checkGooglePay(): CheckGooglePayResult = delegate.checkGooglePay()

    public fun checkGooglePay(readyCallback: (CheckGooglePayResult) -> Unit) {
        delegate.checkGooglePay(readyCallback)
    }

    /**
     * This is the callback form of the token request: the result, either a TxnToken or a
     * GarraVioException, arrives through resultCallback instead of being returned.
     */
    public fun presentGooglePay(
        transactionInfo: TransactionInfo,
        authLevel: AuthLevel,
        resultCallback: (Result<TxnToken, GarraVioException>) -> Unit
    ) {
        delegate.fetchTxnToken(
            transactionInfo,
            authLevel,
            resultCallback
        )
    }

    public suspend fun presentGooglePay(
        transactionInfo: TransactionInfo,
        authLevel: AuthLevel
    ): Result<TxnToken, GarraVioException> = delegate.fetchTxnToken(
        transactionInfo,
        authLevel
    )
}
