/*
 * The host's part, as the README shows it: an Activity, or a Fragment, that builds
 * Payments91GooglePay in onCreate, before it is started, as the Activity Result API requires.
 */
package com.garravio.sdk.payments.google.pay

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garravio.sdk.payments.google.pay.model.AuthMethod
import com.garravio.sdk.payments.google.pay.model.CardNetwork
import com.garravio.sdk.payments.google.pay.model.GooglePayConfig
import com.garravio.sdk.payments.google.pay.model.MerchantInfo
import com.garravio.sdk.payments.google.pay.model.ShippingAddressParameters

/**
 * The tests' config asks for more than the server allows (Amex and Cryptogram3ds), so narrowing
 * shows. It gives lower-case country codes that the request must send upper-cased, as
 * PresentGooglePayTest checks.
 */
val GOOGLE_PAY_CONFIG = GooglePayConfig(
    allowedAuthMethods = listOf(AuthMethod.PanOnly, AuthMethod.Cryptogram3ds),
    allowedCardNetworks = listOf(CardNetwork.Amex, CardNetwork.Visa, CardNetwork.Mastercard),
    shippingAddressParameters = ShippingAddressParameters(isRequired = true, allowedCountryCodes = listOf("us", "ca")),
    isEmailRequired = true,
    merchantInfo = MerchantInfo("Example Store"),
)

class CheckoutActivity : FragmentActivity() {
    // lateinit, so reading it before onCreate throws UninitializedPropertyAccessException. The
    // tests therefore build the host with setup() or commitNow first.
    lateinit var googlePay: Payments91GooglePay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        googlePay = Payments91GooglePay(this, GOOGLE_PAY_CONFIG)
    }
}

class CheckoutFragment : Fragment() {
    lateinit var googlePay: Payments91GooglePay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        googlePay = Payments91GooglePay(this, GOOGLE_PAY_CONFIG)
    }
}
