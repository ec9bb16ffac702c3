/*
 * Builds GooglePayRepository by hand from the SDK's factories and the activity's lifecycleScope,
 * then calls TxnTokenLambda for an order against the loopback ApiServer. A complete order must get
 * a txn_ token, and an empty local order id must be refused.
 */
package com.garravio.sdk.payments.google.pay

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.garravio.sdk.core.network.GadgetApiClientFactoryImpl
import com.garravio.sdk.core.network.PayPanelApiClientFactoryImpl
import com.garravio.sdk.core.network.model.TxnTokenResponse
import com.garravio.sdk.core.network.model.TxnTokenStatusCode
import com.garravio.sdk.core.pref.payment.PaymentsPreferences
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class TxnTokenLambdaTest : GooglePayHostTest() {
    @Test
    fun anOrderGetsATxnTokenAndAnEmptyOrderIdIsRefused() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        val repository = GooglePayRepository(
            activity.lifecycleScope,
            GOOGLE_PAY_CONFIG,
            PaymentRequestJsonBuilder(),
            PaymentsClientFactoryImpl(activity),
            GooglePayResultLauncher(activity),
            PaymentsPreferences(activity),
            PayPanelApiClientFactoryImpl(),
            GadgetApiClientFactoryImpl(),
        )
        fun request(localOrderId: String): TxnTokenResponse {
            var response: TxnTokenResponse? = null
            // TxnTokenLambda is invoked as a function. Its answer is stored from lifecycleScope
            // and read once awaitMain has pumped the main looper.
            activity.lifecycleScope.launch { response = TxnTokenLambda(repository, localOrderId, "pp-7", "customer-3")() }
            return awaitMain { response }
        }

        val issued = request("order-1")
        assertEquals(TxnTokenStatusCode.Success, issued.statusCode)
        assertTrue(issued.txnToken!!.startsWith("txn_"))
        // The server requires each order field to be non-empty, so "" gives InvalidRequest with
        // status 200, not an HTTP error.
        assertEquals(TxnTokenStatusCode.InvalidRequest, request("").statusCode)
    }
}
