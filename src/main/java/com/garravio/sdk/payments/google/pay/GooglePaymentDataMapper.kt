/*
 * Converts a Wallet PaymentData result into the SDK's GooglePaymentData by parsing its JSON form.
 * The card token and paymentMethodData.info are required, so when either is missing getJSONObject
 * or getString throws JSONException. The billing address, email and shipping address are optional
 * and become null when absent. Every optional string field goes through JsonFieldReader, so an
 * empty value is stored as null rather than as an empty string.
 */
package com.garravio.sdk.payments.google.pay

import com.google.android.gms.wallet.PaymentData
import com.garravio.sdk.payments.google.pay.model.GooglePaymentData
import org.json.JSONObject

internal object GooglePaymentDataMapper {

    fun PaymentData.toGooglePaymentData(): GooglePaymentData {
        val payload = JSONObject(toJson())
        val paymentMethodData = payload.getJSONObject("paymentMethodData")
        val token = paymentMethodData
            .getJSONObject("tokenizationData")
            .getString("token")
        // The info object must exist, but billingAddress may be absent, which leaves
        // billingAddressJson null and skips the billing Address.
        val billingAddressJson = paymentMethodData
            .getJSONObject("info")
            .optJSONObject("billingAddress")

        val billingAddress = billingAddressJson?.let {
            // Wallet's locality and administrativeArea keys fill city and state.
            GooglePaymentData.Address(
                address1 = JsonFieldReader.optStringField(it, "address1"),
                address2 = JsonFieldReader.optStringField(it, "address2"),
                postalCode = JsonFieldReader.optStringField(it, "postalCode"),
                city = JsonFieldReader.optStringField(it, "locality"),
                state = JsonFieldReader.optStringField(it, "administrativeArea"),
                country = JsonFieldReader.optStringField(it, "countryCode"),
            )
        }

        // cardholderName and phoneNumber are read from the billing address object, so both are
        // null when no billing address was returned; email sits at the top level of the payload.
        return GooglePaymentData(
            token = token,
            billingAddress = billingAddress,
            cardholderName = JsonFieldReader.optStringField(billingAddressJson, "name"),
            email = JsonFieldReader.optStringField(payload, "email"),
            phoneNumber = JsonFieldReader.optStringField(billingAddressJson, "phoneNumber"),
            shippingAddress = parseShippingInformation(payload),
        )
    }

    private fun parseShippingInformation(
        payload: JSONObject,
    ): GooglePaymentData.ShippingInformation? {
        // No shippingAddress object means no shipping information at all; otherwise the name and
        // phone also come from this object, not from billing.
        val shippingJson = payload.optJSONObject("shippingAddress") ?: return null
        return GooglePaymentData.ShippingInformation(
            address = GooglePaymentData.Address(
                address1 = JsonFieldReader.optStringField(shippingJson, "address1"),
                address2 = JsonFieldReader.optStringField(shippingJson, "address2"),
                postalCode = JsonFieldReader.optStringField(shippingJson, "postalCode"),
                city = JsonFieldReader.optStringField(shippingJson, "locality"),
                state = JsonFieldReader.optStringField(shippingJson, "administrativeArea"),
                country = JsonFieldReader.optStringField(shippingJson, "countryCode"),
            ),
            cardholderName = JsonFieldReader.optStringField(shippingJson, "name"),
            phoneNumber = JsonFieldReader.optStringField(shippingJson, "phoneNumber"),
        )
    }
}
