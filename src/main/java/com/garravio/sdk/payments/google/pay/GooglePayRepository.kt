/*
 * Turns a Google Pay payment into a transaction token for the caller. Lazily created Deferred
 * values, all started in the given lifecycle scope, share one server type read from preferences.
 * From it they build the Google Pay client and the two API clients, plus an allowed payment method
 * that holds the configured auth methods and card networks, each narrowed to those the gadget API
 * supports. checkGooglePay builds a readiness request from that method.
 * fetchTxnToken shows the Google Pay sheet, awaits its result and, on success, exchanges the
 * returned token for a transaction token, either with a publishable key or after agency SDK
 * verification. Every outcome comes back as a Result success, error or Canceled, through a
 * callback or a suspend entry point.
 */
package com.garravio.sdk.payments.google.pay

import android.util.Log
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.garravio.sdk.core.model.AuthLevel
import com.garravio.sdk.core.model.ServerType
import com.garravio.sdk.core.network.GadgetApiClient
import com.garravio.sdk.core.network.GadgetApiClientFactory
import com.garravio.sdk.core.network.PayPanelApiClient
import com.garravio.sdk.core.network.PayPanelApiClientFactory
import com.garravio.sdk.core.network.model.HttpException
import com.garravio.sdk.core.network.model.PayType
import com.garravio.sdk.core.network.model.SdkVerificationStatusCode
import com.garravio.sdk.core.network.model.TxnTokenResponse
import com.garravio.sdk.core.network.model.TxnTokenStatusCode
import com.garravio.sdk.core.pref.payment.PaymentsPreferences
import com.garravio.sdk.payments.core.exception.GarraVioException
import com.garravio.sdk.payments.google.pay.model.AllowedPaymentMethod
import com.garravio.sdk.payments.google.pay.model.CheckGooglePayResult
import com.garravio.sdk.payments.google.pay.model.GooglePayConfig
import com.garravio.sdk.payments.google.pay.model.GooglePayPaymentsErrorCode
import com.garravio.sdk.payments.google.pay.model.Result
import com.garravio.sdk.payments.google.pay.model.TransactionInfo
import com.garravio.sdk.payments.google.pay.model.TxnToken
import com.garravio.sdk.payments.google.pay.model.GooglePayPaymentsErrorCodeKt.googlePayStatusCodeToErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * Each callback entry point launches in lifecycleScope, so if that scope is cancelled before the
 * work completes, the callback is never invoked.
 */
class GooglePayRepository(
    private val lifecycleScope: CoroutineScope,
    internal val googlePayConfig: GooglePayConfig,
    private val googlePayJsonFactory: GooglePayRequestFactory,
    internal val paymentsClientFactory: PaymentsClientFactory,
    private val paymentResultLauncher: PaymentTaskAwaiter,
    private val paymentsPreferences: PaymentsPreferences,
    internal val payPanelApiClientFactory: PayPanelApiClientFactory,
    internal val gadgetApiClientFactory: GadgetApiClientFactory,
) : GooglePayTokenService {
    /**
     * A client for interacting with the Google Pay API.
     */
    private val paymentsClientDeferred: Deferred<PaymentsClient> by lazy {
        // Created on first await from the shared server type. The async runs in lifecycleScope and
        // is bound to its lifetime, and later awaits reuse the same client.
        lifecycleScope.async { PaymentsClientLambda(this@GooglePayRepository)() }
    }

    /**
     * Built once from the server type and shared by the publishable-key path and SDK verification.
     */
    internal val payPanelApiClientDeferred: Deferred<PayPanelApiClient> by lazy {
        lifecycleScope.async {
            payPanelApiClientFactory.create(serverTypeDeferred.await())
        }
    }

    /**
     * Built once from the server type and used both for the supported card networks and for the
     * agency transaction-token request.
     */
    internal val gadgetApiClientDeferred: Deferred<GadgetApiClient> by lazy {
        lifecycleScope.async {
            gadgetApiClientFactory.create(serverTypeDeferred.await())
        }
    }

    /**
     * Shared by checkGooglePay and loadPaymentData, so supported card networks are fetched once
     * per repository and a failed fetch is not retried.
     */
    private val allowedPaymentMethodDeferred: Deferred<AllowedPaymentMethod> by lazy {
        lifecycleScope.async { AllowedPaymentMethodLambda(this@GooglePayRepository)() }
    }

    /**
     * Read from preferences once; whichever client Deferred runs first triggers this lazy value,
     * and the others await the same result.
     */
    internal val serverTypeDeferred: Deferred<ServerType> by lazy {
        lifecycleScope.async {
            paymentsPreferences.getServerTypeAwait()
        }
    }

    /**
     * These wrappers await the shared Deferreds; after the first completion each call returns the
     * cached value, and a failure stored in a Deferred is rethrown on every call.
     */
    private suspend fun awaitAllowedPaymentMethod() = allowedPaymentMethodDeferred.await()

    private suspend fun awaitPaymentsClient() = paymentsClientDeferred.await()

    private suspend fun awaitPayPanelApiClient() = payPanelApiClientDeferred.await()

    private suspend fun awaitGadgetApiClient() = gadgetApiClientDeferred.await()

    /**
     * Builds the PaymentDataRequest JSON on the IO dispatcher and hands it to the Google Pay
     * client. The returned Task is not awaited here, and any throw from the factory, from fromJson
     * or from an awaited Deferred propagates to presentGooglePay.
     */
    private suspend fun loadPaymentData(
        transactionInfo: TransactionInfo
    ): Task<PaymentData> = withContext(Dispatchers.IO) {
        val allowedAuthMethods = awaitAllowedPaymentMethod().authMethods
        // Both awaits hit the same Deferred, so the second returns at once.
        val allowedCardNetworks = awaitAllowedPaymentMethod().cardNetworks

        awaitPaymentsClient().loadPaymentData(
            PaymentDataRequest.fromJson(
                googlePayJsonFactory.createPaymentDataRequest(
                    transactionInfo,
                    allowedAuthMethods,
                    allowedCardNetworks,
                    googlePayConfig.billingAddressParameters,
                    googlePayConfig.shippingAddressParameters,
                    googlePayConfig.isEmailRequired,
                    googlePayConfig.merchantInfo,
                    googlePayConfig.allowCreditCards
                ).toString()
            )
        )
    }

    /**
     * Store-level path: the Google Pay token is sent to the pay panel API as the data to process,
     * under the stored publishable key and PayType.GooglePay.
     */
    private suspend fun fetchStoreTxnToken(publishableToken: String): Result<TxnToken, GarraVioException> {
        val publishableKey = paymentsPreferences.getPublishableKeyAwait()
        // Checked before any client is created, so a blank key fails fast with
        // PublishableKeyRequired and no network call.
        if (publishableKey.isBlank()) {
            Log.e(LOG_TAG, MSG_PUBLISHABLE_KEY_EMPTY)
            return Result.Error(
                GarraVioException(
                    errorCode = GooglePayPaymentsErrorCode.PublishableKeyRequired,
                    errorMessage = ERROR_PUBLISHABLE_KEY_EMPTY
                )
            )
        }
        // Wrapped as a lambda so requestTxnToken can run it and apply the same success and error
        // handling as the agency path.
        return requestTxnToken {
            val payPanelApiClient = awaitPayPanelApiClient()
            payPanelApiClient.getTxnToken(
                publishableKey = publishableKey,
                payType = PayType.GooglePay,
                dataToProcess = publishableToken,
                version = API_VERSION
            )
        }
    }

    /**
     * Agency-level path: verifies agency key and store code with the pay panel API, then exchanges
     * the token through the gadget API. Network exceptions are not caught here and reach
     * presentGooglePay.
     */
    private suspend fun verifySdk(
        token: String
    ): Result<TxnToken, GarraVioException> {
        val agencyKey = paymentsPreferences.getAgencyKeyAwait()
        val storeCode = paymentsPreferences.getStoreCodeAwait()
        // The agency key is checked first, so when both values are blank the error is
        // AgencyKeyRequired.
        if (agencyKey.isBlank()) {
            Log.e(LOG_TAG, MSG_AGENCY_KEY_EMPTY)
            return Result.Error(
                GarraVioException(
                    errorCode = GooglePayPaymentsErrorCode.AgencyKeyRequired,
                    errorMessage = ERROR_AGENCY_KEY_EMPTY
                )
            )
        }
        if (storeCode.isBlank()) {
            Log.e(LOG_TAG, MSG_STORE_CODE_EMPTY)
            return Result.Error(
                GarraVioException(
                    errorCode = GooglePayPaymentsErrorCode.StoreCodeRequired,
                    errorMessage = ERROR_STORE_CODE_EMPTY
                )
            )
        }
        val payPanelApiClient = awaitPayPanelApiClient()
        val verificationResponse = payPanelApiClient.verifySdk(
            agencyKey = agencyKey,
            storeCode = storeCode
        )
        // Any status other than Success stops the flow before a token is requested, and the error
        // carries that status and the server message.
        when (verificationResponse.statusCode) {
            SdkVerificationStatusCode.Success -> {
                // Go on...
            }
            else -> {
                Log.e(
                    LOG_TAG,
                    MSG_SDK_VERIFICATION_FORMAT.format(
                        verificationResponse.statusCode
                    )
                )
                return Result.Error(
                    GarraVioException(
                        errorCode = GooglePayPaymentsErrorCode.SdkVerificationError,
                        errorMessage = String.format(
                            ERROR_SDK_VERIFICATION_FORMAT,
                            verificationResponse.statusCode,
                            verificationResponse.message
                        )
                    )
                )
            }
        }
        // Request txn token here ...
        return requestTxnToken {
            // Runs only after successful verification, with the same agency key and store code
            // that passed the checks.
            val gadgetApiClient = awaitGadgetApiClient()
            gadgetApiClient.getTxnToken(
                agencyKey = agencyKey,
                storeCode = storeCode,
                dataToProcess = token,
                version = API_VERSION
            )
        }
    }

    /**
     * Shared by both auth paths: runs the request and maps its response to a Result. Exceptions
     * thrown by block are not caught here and propagate to the caller.
     */
    private suspend fun requestTxnToken(
        block: suspend () -> TxnTokenResponse
    ): Result<TxnToken, GarraVioException> {
        val response = block()
        val responseTxnToken = response.txnToken
        // Both conditions are needed: a Success status with a null txnToken still falls through to
        // TxnTokenRequestFailed, logged with its status code.
        if (response.statusCode == TxnTokenStatusCode.Success && responseTxnToken != null) {
            // Generate a txn token successfully!
            return Result.Success(
                value = TxnToken(
                    value = responseTxnToken
                )
            )
        }
        Log.e(
            LOG_TAG,
            MSG_TXN_TOKEN_ERROR_FORMAT.format(response.statusCode)
        )
        return Result.Error(
            GarraVioException(
                errorCode = GooglePayPaymentsErrorCode.TxnTokenRequestFailed,
                errorMessage = String.format(
                    ERROR_TXN_TOKEN_FORMAT,
                    response.statusCode,
                    response.message
                )
            )
        )
    }

    /**
     * Returns the elements of [list] that are also contained in [other],
     * or [list] itself when [other] is empty.
     *
     * @param list Source list.
     * @param other Target list.
     *
     * @return A list collecting the elements of [list] found in [other].
     */
    internal fun <T> intersect(list: List<T>, other: List<T>): List<T> {
        // Example: list [A, B, C] with other [C, A] gives [A, C], keeping the order and any
        // duplicates of list; an empty other returns list itself.
        if (other.isNotEmpty()) {
            return list.filter { other.contains(it) }
        }
        return list
    }

    /**
     * Callback form of the suspend overload below; the callback runs inside the launched coroutine
     * on lifecycleScope's dispatcher.
     */
    override fun checkGooglePay(readyCallback: (CheckGooglePayResult) -> Unit) {
        lifecycleScope.launch {
            val result = checkGooglePay()
            readyCallback.invoke(result)
        }
    }

    /**
     * A JSON build failure or readiness failure never throws from here; both are logged and
     * reported as ready false.
     */
    override suspend fun checkGooglePay(): CheckGooglePayResult {
        val allowedAuthMethods = awaitAllowedPaymentMethod().authMethods
        val allowedCardNetworks = awaitAllowedPaymentMethod().cardNetworks

        val isReadyToPayRequest = try {
            IsReadyToPayRequest.fromJson(
                googlePayJsonFactory.createIsReadyToPayRequest(
                    allowedAuthMethods,
                    allowedCardNetworks,
                    googlePayConfig.billingAddressParameters,
                    googlePayConfig.existingPaymentMethodRequired,
                    googlePayConfig.allowCreditCards
                ).toString()
            )
        } catch (e: Throwable) {
            Log.e(LOG_TAG, MSG_JSON_PARSE_ERROR, e)
            // The allowed method is still returned, so the caller sees which auth methods and
            // networks would apply even when not ready.
            return CheckGooglePayResult(
                isReady = false,
                allowedPaymentMethod = AllowedPaymentMethod(
                    authMethods = allowedAuthMethods,
                    cardNetworks = allowedCardNetworks
                )
            )
        }

        // Any failure of the readiness check is reported as not ready.
        val ready = try {
            // await turns the Play services Task into a suspending call; a failed task throws and
            // lands in the catch below.
            awaitPaymentsClient().isReadyToPay(isReadyToPayRequest).await()
        } catch (e: Throwable) {
            Log.e(LOG_TAG, MSG_READINESS_ERROR, e)
            false
        }
        Log.d(LOG_TAG, MSG_READINESS_FORMAT.format(ready))
        return CheckGooglePayResult(
            isReady = ready,
            allowedPaymentMethod = AllowedPaymentMethod(
                authMethods = allowedAuthMethods,
                cardNetworks = allowedCardNetworks
            )
        )
    }

    /**
     * Callback form of fetchTxnToken; the result is delivered from a coroutine launched in
     * lifecycleScope.
     */
    override fun fetchTxnToken(
        transactionInfo: TransactionInfo,
        authLevel: AuthLevel,
        resultCallback: (Result<TxnToken, GarraVioException>) -> Unit
    ) {
        lifecycleScope.launch {
            val result = presentGooglePay(transactionInfo, authLevel)
            resultCallback(result)
        }
    }

    override suspend fun fetchTxnToken(
        transactionInfo: TransactionInfo,
        authLevel: AuthLevel
    ) = presentGooglePay(transactionInfo, authLevel)

    /**
     * Shows the Google Pay sheet and converts its outcome. SUCCESS goes on to token exchange,
     * CANCELED becomes Result.Canceled, and any other status becomes an error mapped from that
     * status code.
     */
    internal suspend fun presentGooglePay(
        transactionInfo: TransactionInfo,
        authLevel: AuthLevel
    ): Result<TxnToken, GarraVioException> {
        val paymentDataTask = try {
            // Any throw while building or starting the request becomes InternalError carrying the
            // exception's message.
            loadPaymentData(transactionInfo).awaitTask()
        } catch (e: Throwable) {
            Log.e(LOG_TAG, MSG_LOAD_PAYMENT_DATA_ERROR, e)
            return Result.Error(
                GarraVioException(
                    errorCode = GooglePayPaymentsErrorCode.InternalError,
                    errorMessage = e.message
                )
            )
        }
        // Suspends until the sheet returns; the status code of that result selects the branch
        // below.
        val result = paymentResultLauncher.awaitPaymentData(paymentDataTask)
        val statusCode = result.status.statusCode
        when (statusCode) {
            CommonStatusCodes.SUCCESS -> {
                return try {
                    val paymentData = result.result
                    // Extract token from payment data.
                    val googlePaymentData = paymentData?.let { with(GooglePaymentDataMapper) { it.toGooglePaymentData() } }
                    // A null PaymentData gives a null token here, which reports
                    // GooglePaySuccessButEmptyToken rather than an exception; a throw from the
                    // mapper is caught below as InternalError.
                    val token = googlePaymentData?.token
                    if (token == null || token.isBlank()) {
                        Log.e(LOG_TAG, MSG_TOKEN_NULL_OR_BLANK)
                        return Result.Error(
                            GarraVioException(
                                errorCode = GooglePayPaymentsErrorCode.GooglePaySuccessButEmptyToken,
                                errorMessage = ERROR_TOKEN_EMPTY
                            )
                        )
                    }
                    // authLevel picks the exchange: Store uses the publishable key, while Agency
                    // verifies the SDK first. Both return a Result for server-side failures and
                    // only throw on exceptions.
                    val txnTokenResult = when (authLevel) {
                        AuthLevel.Store -> {
                            fetchStoreTxnToken(token)
                        }
                        AuthLevel.Agency -> {
                            verifySdk(token)
                        }
                    }
                    if (txnTokenResult is Result.Success) {
                        Log.d(LOG_TAG, MSG_SUCCESS)
                        return Result.Success(
                            value = txnTokenResult.value
                        )
                    }
                    // Errors from either path pass through unchanged with their own error codes.
                    return txnTokenResult
                } catch (e: HttpException) {
                    Log.e(LOG_TAG, MSG_HTTP_EXCEPTION, e)
                    Result.Error(
                        GarraVioException(
                            errorCode = GooglePayPaymentsErrorCode.NetworkError,
                            errorMessage = e.message
                        )
                    )
                } catch (e: Throwable) {
                    Log.e(LOG_TAG, MSG_PRESENT_EXCEPTION, e)
                    Result.Error(
                        GarraVioException(
                            errorCode = GooglePayPaymentsErrorCode.InternalError,
                            errorMessage = e.message
                        )
                    )
                }
            }
            // Only this status yields Result.Canceled; it is logged at debug level, not as an
            // error.
            CommonStatusCodes.CANCELED -> {
                Log.d(LOG_TAG, MSG_CANCELED)
                // User canceled the operation
                // Not treat as error, just return `Canceled`
                return Result.Canceled
            }
            else -> {
                // The raw Status message, which the Status API may leave null, becomes the error
                // message alongside the mapped error code.
                val rawStatusMessage = result.status.statusMessage
                Log.e(
                    LOG_TAG,
                    MSG_COMMON_ERROR_FORMAT.format(statusCode, rawStatusMessage)
                )
                return Result.Error(
                    GarraVioException(
                        errorCode = googlePayStatusCodeToErrorCode(statusCode),
                        errorMessage = rawStatusMessage
                    )
                )
            }
        }
    }

    /**
     * Log messages carry a bracketed method prefix. MSG formats take the status code, and ERROR
     * formats take the status code followed by the server message.
     */
    companion object {
        const val LOG_TAG = "GooglePayRepository"
        const val MSG_JSON_PARSE_ERROR = "[isReadToPay] Failed: Google Pay JSON parsing error."
        const val MSG_CARD_NETWORKS_ERROR = "[isReadToPay] Failed: get supported card networks error."
        const val MSG_READINESS_ERROR = "[isReadToPay] Failed: Google Pay readiness check error."
        const val MSG_READINESS_FORMAT = "[isReadToPay] Google Pay readiness: %s"
        const val MSG_AGENCY_KEY_EMPTY = "[presentGooglePay] Failed: agencyKey is empty."
        const val MSG_STORE_CODE_EMPTY = "[presentGooglePay] Failed: storeCode is empty."
        const val MSG_PUBLISHABLE_KEY_EMPTY = "[presentGooglePay] Failed: publishableKey is empty."
        const val MSG_LOAD_PAYMENT_DATA_ERROR = "[presentGooglePay] Failed: loadPaymentData exception."

        const val MSG_TOKEN_NULL_OR_BLANK = "[presentGooglePay] Failed: Google Pay token is null or blank."
        const val MSG_TXN_TOKEN_ERROR_FORMAT = "[presentGooglePay] Failed: getTxnToken error. StatusCode = %s"
        const val MSG_PRESENT_EXCEPTION = "[presentGooglePay] Exception occurred."
        /**
         * Uses %d, so it expects the integer status code from the Google Pay Status.
         */
        const val MSG_COMMON_ERROR_FORMAT =
            "[presentGooglePay] Failed: Google Pay common error with status code: %d and status message: %s."
        const val MSG_CANCELED = "[presentGooglePay] Canceled by user."
        const val MSG_SUCCESS = "[presentGooglePay] Success: TxnToken generated."
        const val MSG_HTTP_EXCEPTION = "[presentGooglePay] HttpException."
        const val MSG_SDK_VERIFICATION_FORMAT =
            "[presentGooglePay] Failed: sdk verification failed. StatusCode = %s"

        const val ERROR_AGENCY_KEY_EMPTY = "The agencyKey is empty."
        const val ERROR_STORE_CODE_EMPTY = "The storeCode is empty."
        const val ERROR_PUBLISHABLE_KEY_EMPTY = "The publishableKey is empty."
        const val ERROR_TOKEN_EMPTY = "Google Pay returned success but token is null or empty."
        const val ERROR_TXN_TOKEN_FORMAT = "TxnTokenResponse failed with statusCode %s, message: %s"
        const val ERROR_SDK_VERIFICATION_FORMAT = "Sdk verification failed with statusCode %s, message: %s"

        /**
         * Sent as the version on the payment method and both transaction-token requests.
         */
        const val API_VERSION = "1.0.0"
        const val SOURCE_APP = "App"
    }
}
