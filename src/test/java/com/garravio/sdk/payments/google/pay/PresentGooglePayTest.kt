/*
 * Drives presentGooglePay end to end on a Robolectric CheckoutActivity. Each payment waits for the
 * Google Pay sheet's launch intent, answers it as the user would, then waits for the Result that
 * the loopback ApiServer's answers shape. GooglePayHostTest's preferences give a Sandbox store and
 * agency whose keys the server accepts. Single tests rewrite those preferences, or stop the
 * server, to reach each error code. The last tests check the JSON mappers and the status-code
 * mapping without a sheet.
 */
package com.garravio.sdk.payments.google.pay

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.garravio.sdk.core.model.AuthLevel
import com.garravio.sdk.core.network.API_URL_PROPERTY
import com.garravio.sdk.core.network.toTxnTokenResponse
import com.garravio.sdk.core.pref.payment.PaymentsPreferences
import com.garravio.sdk.payments.core.exception.GarraVioException
import com.garravio.sdk.payments.google.pay.model.GooglePayEnvironment
import com.garravio.sdk.payments.google.pay.model.GooglePayPaymentsErrorCode
import com.garravio.sdk.payments.google.pay.model.GooglePayPaymentsErrorCodeKt
import com.garravio.sdk.payments.google.pay.model.Result
import com.garravio.sdk.payments.google.pay.model.TransactionInfo
import com.garravio.sdk.payments.google.pay.model.TxnToken
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.contract.TaskResultContracts.GetPaymentDataResult
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PresentGooglePayTest : GooglePayHostTest() {
    private lateinit var activity: CheckoutActivity
    private lateinit var sheet: Intent
    /**
     * The lower-case "usd" lets the first test check that the request sends the currency code as
     * USD.
     */
    private val transactionInfo = TransactionInfo("usd", TransactionInfo.TotalPriceStatus.Final, "12.50")

    @Before
    fun startHost() {
        // A fresh activity for each test; setup() runs onCreate through onResume, so googlePay is
        // built before pay() uses it.
        activity = Robolectric.buildActivity(CheckoutActivity::class.java).setup().get()
    }

    /** Presents Google Pay, answers the sheet as the user would, and returns the outcome. */
    private fun pay(
        authLevel: AuthLevel,
        resultCode: Int = Activity.RESULT_OK,
        data: Intent? = paymentData("gateway-token"),
        callbackForm: Boolean = false,
    ): Result<TxnToken, GarraVioException> {
        var result: Result<TxnToken, GarraVioException>? = null
        // Both forms only store the outcome in result; callbackForm picks the callback overload,
        // else the suspend form runs in lifecycleScope.
        if (callbackForm) {
            activity.googlePay.presentGooglePay(transactionInfo, authLevel) { result = it }
        } else {
            activity.lifecycleScope.launch { result = activity.googlePay.presentGooglePay(transactionInfo, authLevel) }
        }
        // The sheet is an activity started for result. The intent is kept so tests can read its
        // request and environment extras afterwards.
        sheet = awaitMain { shadowOf(activity).nextStartedActivityForResult }.intent
        // receiveResult hands resultCode and data back as if the sheet had closed.
        shadowOf(activity).receiveResult(sheet, resultCode, data)
        // A second wait covers the work done after the sheet, such as the transaction-token
        // request.
        return awaitMain { result }
    }

    /**
     * Minimal PaymentData JSON: only the gateway token, with an empty info object, so no address
     * or contact is present.
     */
    private fun paymentData(token: String) = Intent().putExtra(
        GetPaymentDataResult.EXTRA_PAYMENT_DATA,
        """{"paymentMethodData":{"tokenizationData":{"token":"$token"},"info":{}}}"""
    )

    /**
     * The cast makes a Success or Canceled fail the test with ClassCastException.
     */
    private fun errorCodeOf(result: Result<TxnToken, GarraVioException>) =
        ((result as Result.Error).exception).errorCode

    @Test
    fun storePaymentGetsAFreshTxnTokenEachTime() {
        val first = pay(AuthLevel.Store) as Result.Success
        val request = JSONObject(sheet.getStringExtra(GetPaymentDataResult.EXTRA_PAYMENT_DATA_REQUEST)!!)
        // The lower-case inputs come out upper-cased: usd as USD, and us, ca as US, CA.
        assertEquals("USD", request.getJSONObject("transactionInfo").getString("currencyCode"))
        assertEquals("12.50", request.getJSONObject("transactionInfo").getString("totalPrice"))
        assertEquals("""["US","CA"]""", request.getJSONObject("shippingAddressParameters").getString("allowedCountryCodes"))
        // Amex from the config is missing, matching the narrowed networks that CheckGooglePayTest
        // expects.
        assertEquals(
            """["VISA","MASTERCARD"]""",
            request.getJSONArray("allowedPaymentMethods").getJSONObject(0).getJSONObject("parameters")
                .getString("allowedCardNetworks")
        )
        // The Sandbox server type from the preferences, with no environment asked for, must give
        // the Test environment.
        assertEquals(GooglePayEnvironment.Test.value, sheet.getIntExtra(GetPaymentDataResult.EXTRA_ENVIRONMENT, 0))
        assertTrue(first.value.value.startsWith("txn_"))
        // Each request gets a new token, because the server builds it as txn_ plus a random UUID.
        assertNotEquals(first.value, (pay(AuthLevel.Store) as Result.Success).value)
    }

    @Test
    fun agencyPaymentGetsATxnTokenThroughTheCallback() {
        // On a Production server the sheet must use Production. agency_key_1 with store_1 must
        // pass verification and the gadget token request.
        setPreferences(PaymentsPreferences.KEY_SERVER_TYPE to "Production")
        val result = pay(AuthLevel.Agency, callbackForm = true)
        assertTrue((result as Result.Success).value.value.startsWith("txn_"))
        assertEquals(GooglePayEnvironment.Production.value, sheet.getIntExtra(GetPaymentDataResult.EXTRA_ENVIRONMENT, 0))
    }

    @Test
    fun sheetAnswersOtherThanAPaymentEndTheFlow() {
        // RESULT_CANCELED with no data gives Canceled, not an Error.
        assertEquals(Result.Canceled, pay(AuthLevel.Store, Activity.RESULT_CANCELED, null))
        // With RESULT_ERROR, the Status code decides the error code, and the Status message
        // becomes errorMessage.
        val developerError = Intent().putExtra(GetPaymentDataResult.EXTRA_STATUS, Status(CommonStatusCodes.DEVELOPER_ERROR, "bad merchant"))
        val error = pay(AuthLevel.Store, GetPaymentDataResult.RESULT_ERROR, developerError) as Result.Error
        assertEquals(GooglePayPaymentsErrorCode.DeveloperError, error.exception.errorCode)
        assertEquals("bad merchant", error.exception.errorMessage)
        // An empty gateway token is an error, not a Success holding an empty TxnToken.
        assertEquals(GooglePayPaymentsErrorCode.GooglePaySuccessButEmptyToken, errorCodeOf(pay(AuthLevel.Store, data = paymentData(""))))
    }

    @Test
    fun jsonNullFieldsReadAsNull() {
        // GooglePaymentDataMapper is the receiver here so that its toGooglePaymentData extension
        // is in scope.
        val data = with(GooglePaymentDataMapper) {
            PaymentData.fromJson(
                """{"email":null,"paymentMethodData":{"tokenizationData":{"token":"t"},
                "info":{"billingAddress":{"name":"Ann","address2":null,"postalCode":""}}}}"""
            ).toGooglePaymentData()
        }
        assertEquals("Ann", data.cardholderName)
        assertNull(data.email)
        // Both a JSON null (address2) and an empty string (postalCode) must read as null.
        assertNull(data.billingAddress!!.address2)
        assertNull(data.billingAddress.postalCode)
        assertNull(JSONObject("""{"statusCode":"Success","txnToken":null}""").toTxnTokenResponse().txnToken)
    }

    @Test
    fun sheetStatusCodesMapToErrorCodes() {
        assertEquals(GooglePayPaymentsErrorCode.NetworkError, GooglePayPaymentsErrorCodeKt.googlePayStatusCodeToErrorCode(CommonStatusCodes.NETWORK_ERROR))
        assertEquals(GooglePayPaymentsErrorCode.InternalError, GooglePayPaymentsErrorCodeKt.googlePayStatusCodeToErrorCode(CommonStatusCodes.INTERNAL_ERROR))
    }

    @Test
    fun blankKeysAreRequiredBeforeAnyRequest() {
        // With the server stopped, an HTTP call would give InternalError, as the last test shows.
        // So these codes prove the keys are checked before any request.
        server.stop()
        // A single space counts as missing, so keys are tested for blank, not only for empty.
        setPreferences(PaymentsPreferences.KEY_PUBLISHABLE_KEY to " ", PaymentsPreferences.KEY_STORE_CODE to "")
        assertEquals(GooglePayPaymentsErrorCode.PublishableKeyRequired, errorCodeOf(pay(AuthLevel.Store)))
        assertEquals(GooglePayPaymentsErrorCode.StoreCodeRequired, errorCodeOf(pay(AuthLevel.Agency)))
        // With both agency fields blank, AgencyKeyRequired wins, so the agency key is checked
        // before the store code.
        setPreferences(PaymentsPreferences.KEY_AGENCY_KEY to "")
        assertEquals(GooglePayPaymentsErrorCode.AgencyKeyRequired, errorCodeOf(pay(AuthLevel.Agency)))
    }

    @Test
    fun serverRefusalsBecomeErrors() {
        // For keys it lacks, the server answers status 200 with a failing statusCode, so these
        // errors come from the status, not from HTTP.
        setPreferences(PaymentsPreferences.KEY_PUBLISHABLE_KEY to "pk_unknown", PaymentsPreferences.KEY_STORE_CODE to "store_9")
        val refused = pay(AuthLevel.Store) as Result.Error
        assertEquals(GooglePayPaymentsErrorCode.TxnTokenRequestFailed, refused.exception.errorCode)
        assertTrue(refused.exception.errorMessage!!.startsWith("TxnTokenResponse failed with statusCode InvalidKey"))
        // For Agency, the failed verification gives the error code, not the token request.
        assertEquals(GooglePayPaymentsErrorCode.SdkVerificationError, errorCodeOf(pay(AuthLevel.Agency)))
    }

    @Test
    fun httpErrorsAndAServerDownBecomeErrors() {
        // Every path now starts with /missing, which ApiServer answers with 404; that HTTP error
        // status must map to NetworkError.
        System.setProperty(API_URL_PROPERTY, server.url() + "/missing")
        assertEquals(GooglePayPaymentsErrorCode.NetworkError, errorCodeOf(pay(AuthLevel.Store)))
        // A stopped server refuses the connection, which must map to InternalError instead.
        server.stop()
        assertEquals(GooglePayPaymentsErrorCode.InternalError, errorCodeOf(pay(AuthLevel.Agency)))
    }
}
