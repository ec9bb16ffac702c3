/*
 * Checks the readiness answer of Payments91GooglePay against the loopback ApiServer that
 * GooglePayHostTest starts. Each test builds a host, runs checkGooglePay in its suspend or
 * callback form, and pumps the main looper with awaitMain until a result arrives. The expected
 * payment method is GOOGLE_PAY_CONFIG narrowed by the server's lists. With the server stopped, the
 * config's lists come back unchanged, and with no card network in common the host is not ready.
 */
package com.garravio.sdk.payments.google.pay

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.garravio.sdk.payments.google.pay.model.AllowedPaymentMethod
import com.garravio.sdk.payments.google.pay.model.AuthMethod
import com.garravio.sdk.payments.google.pay.model.CardNetwork
import com.garravio.sdk.payments.google.pay.model.CheckGooglePayResult
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class CheckGooglePayTest : GooglePayHostTest() {
    /**
     * setup() runs onCreate, so googlePay exists before the check is launched; result stays null
     * until the coroutine stores it.
     */
    private fun checkInActivity(): CheckGooglePayResult {
        val activity = Robolectric.buildActivity(CheckoutActivity::class.java).setup().get()
        var result: CheckGooglePayResult? = null
        activity.lifecycleScope.launch { result = activity.googlePay.checkGooglePay() }
        return awaitMain { result }
    }

    @Test
    fun activityHostIsReadyWithTheConfigNarrowedToTheServersLists() {
        val narrowed = AllowedPaymentMethod(listOf(AuthMethod.PanOnly), listOf(CardNetwork.Visa, CardNetwork.Mastercard))
        assertEquals(CheckGooglePayResult(isReady = true, allowedPaymentMethod = narrowed), checkInActivity())
    }

    @Test
    fun fragmentHostAnswersTheCallback() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CheckoutFragment()
        // commitNow adds the fragment at once and runs its onCreate, so googlePay is set before it
        // is read.
        activity.supportFragmentManager.beginTransaction().add(fragment, "checkout").commitNow()
        var result: CheckGooglePayResult? = null
        fragment.googlePay.checkGooglePay { result = it }
        assertEquals(listOf(CardNetwork.Visa, CardNetwork.Mastercard), awaitMain { result }.allowedPaymentMethod.cardNetworks)
    }

    @Test
    fun serverDownKeepsTheConfigsLists() {
        server.stop()
        val config = AllowedPaymentMethod(GOOGLE_PAY_CONFIG.allowedAuthMethods, GOOGLE_PAY_CONFIG.allowedCardNetworks)
        assertEquals(CheckGooglePayResult(isReady = true, allowedPaymentMethod = config), checkInActivity())
    }

    @Test
    fun noCardNetworkInCommonIsNotReady() {
        server.stop()
        // This starts a second server on a new port whose only network is DISCOVER, which the
        // config doesn't list.
        startServer(serverData().apply {
            setProperty("supportedCardNetworks", "DISCOVER")
        })
        val result = checkInActivity()
        assertEquals(false, result.isReady)
        assertEquals(emptyList<CardNetwork>(), result.allowedPaymentMethod.cardNetworks)
    }
}
