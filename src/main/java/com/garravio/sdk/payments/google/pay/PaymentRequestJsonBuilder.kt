/*
 * Builds the two Google Pay request JSON bodies: the readiness check and the payment data request.
 * Both start with the same API version fields and a single CARD payment method. That method's
 * parameters carry the allowed auth methods, the card networks, and the optional billing and
 * credit card settings, next to a fixed gateway tokenization specification. Optional inputs are
 * written only when they are set, so absent settings leave their keys out rather than sending
 * nulls.
 */
package com.garravio.sdk.payments.google.pay

import com.garravio.sdk.payments.google.pay.model.AuthMethod
import com.garravio.sdk.payments.google.pay.model.BillingAddressParameters
import com.garravio.sdk.payments.google.pay.model.CardNetwork
import com.garravio.sdk.payments.google.pay.model.MerchantInfo
import com.garravio.sdk.payments.google.pay.model.ShippingAddressParameters
import com.garravio.sdk.payments.google.pay.model.TransactionInfo
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal class PaymentRequestJsonBuilder : GooglePayRequestFactory {
    /**
     * Result shape: {apiVersion, apiVersionMinor, allowedPaymentMethods:[{type:CARD, parameters,
     * tokenizationSpecification}]}, plus existingPaymentMethodRequired when the argument is
     * non-null, so passing false still writes false.
     */
    override fun createIsReadyToPayRequest(
        allowedAuthMethods: List<AuthMethod>,
        allowedCardNetworks: List<CardNetwork>,
        billingAddressParameters: BillingAddressParameters?,
        existingPaymentMethodRequired: Boolean?,
        allowCreditCards: Boolean?
    ): JSONObject = JSONObject()
        .putApiVersion()
        .putPaymentMethods(
            allowedAuthMethods = allowedAuthMethods,
            allowedCardNetworks = allowedCardNetworks,
            billingAddressParameters = billingAddressParameters,
            allowCreditCards = allowCreditCards
        )
        .also { requestJson ->
            if (existingPaymentMethodRequired != null) {
                requestJson.put("existingPaymentMethodRequired", existingPaymentMethodRequired)
            }
        }

    /**
     * emailRequired is always written, even when false. Shipping keys appear only when
     * shippingAddressParameters.isRequired is true, and merchantInfo only when its merchantName is
     * neither null nor empty.
     */
    override fun createPaymentDataRequest(
        transactionInfo: TransactionInfo,
        allowedAuthMethods: List<AuthMethod>,
        allowedCardNetworks: List<CardNetwork>,
        billingAddressParameters: BillingAddressParameters?,
        shippingAddressParameters: ShippingAddressParameters?,
        emailRequired: Boolean,
        merchantInfo: MerchantInfo?,
        allowCreditCards: Boolean?
    ): JSONObject = JSONObject()
        .putApiVersion()
        .put("emailRequired", emailRequired)
        .putTransactionInfo(transactionInfo)
        .putPaymentMethods(
            allowedAuthMethods = allowedAuthMethods,
            allowedCardNetworks = allowedCardNetworks,
            billingAddressParameters = billingAddressParameters,
            allowCreditCards = allowCreditCards
        )
        .also { paymentDataJson ->
            if (shippingAddressParameters?.isRequired == true) {
                paymentDataJson.put("shippingAddressRequired", true)
                    .putShippingAddressParameters(shippingAddressParameters)
            }

            merchantInfo
                ?.takeIf { !it.merchantName.isNullOrEmpty() }
                ?.let { paymentDataJson.putMerchantInfo(it) }
        }

    /**
     * Builds the card parameters object first. The let block then calls put on the receiver, not
     * on parameters, so this function adds allowedPaymentMethods to the receiver and returns the
     * receiver for further chaining.
     */
    private fun JSONObject.putPaymentMethods(
        allowedAuthMethods: List<AuthMethod>,
        allowedCardNetworks: List<CardNetwork>,
        billingAddressParameters: BillingAddressParameters?,
        allowCreditCards: Boolean?
    ): JSONObject = JSONObject()
        .put(
            "allowedAuthMethods",
            JSONArray(allowedAuthMethods.map { it.value })
        )
        .put(
            "allowedCardNetworks",
            JSONArray(allowedCardNetworks.map { it.value })
        )
        .also { parameters ->
            if (billingAddressParameters?.isRequired == true) {
                // The isRequired == true check smart-casts the value to non-null. A null or
                // not-required value leaves out both billingAddressRequired and
                // billingAddressParameters.
                parameters.put("billingAddressRequired", true)
                    .put(
                        "billingAddressParameters",
                        JSONObject()
                            .put(
                                "phoneNumberRequired",
                                billingAddressParameters.isPhoneNumberRequired
                            )
                            .put("format", billingAddressParameters.format.value)
                    )
            }

            // A null value leaves the key out, while false is written explicitly.
            if (allowCreditCards != null) {
                parameters.put("allowCreditCards", allowCreditCards)
            }
        }
        .let { parameters ->
            put(
                "allowedPaymentMethods",
                JSONArray()
                    .put(
                        JSONObject()
                            .put("type", "CARD")
                            .put("parameters", parameters)
                            .putTokenizationSpecification()
                    )
            )
        }

    /**
     * Every request starts with these version fields; with the constants below, apiVersion is 2
     * and apiVersionMinor is 0.
     */
    private fun JSONObject.putApiVersion(): JSONObject = put("apiVersion", API_VERSION)
        .put("apiVersionMinor", API_VERSION_MINOR)

    /**
     * This is added to the CARD method object, not to its parameters, and it names the gateway and
     * the gateway merchant ID from the companion constants.
     */
    private fun JSONObject.putTokenizationSpecification(): JSONObject = put(
        "tokenizationSpecification",
        JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put(
                "parameters",
                JSONObject()
                    .put("gateway", GATEWAY)
                    .put("gatewayMerchantId", GATEWAY_MERCHANT_ID)
            )
    )

    /**
     * Currency and country codes are uppercased with Locale.ROOT so the result does not depend on
     * the device locale; for example, "usd" becomes "USD". totalPriceStatus and checkoutOption are
     * sent as their value fields.
     */
    private fun JSONObject.putTransactionInfo(transactionInfo: TransactionInfo): JSONObject = put(
        "transactionInfo",
        JSONObject()
            .put("currencyCode", transactionInfo.currencyCode.uppercase(Locale.ROOT))
            .put("totalPriceStatus", transactionInfo.totalPriceStatus.value)
            .put("totalPrice", transactionInfo.totalPrice)
            .also { info ->
                transactionInfo.countryCode?.let { info.put("countryCode", it.uppercase(Locale.ROOT)) }
                // Each optional field is added only when it is non-null; a null leaves its key
                // out.
                transactionInfo.transactionId?.let { info.put("transactionId", it) }
                transactionInfo.totalPriceLabel?.let { info.put("totalPriceLabel", it) }
                transactionInfo.checkoutOption?.let { info.put("checkoutOption", it.value) }
            }
    )

    private fun JSONObject.putMerchantInfo(merchantInfo: MerchantInfo): JSONObject = put(
        "merchantInfo",
        JSONObject().put("merchantName", merchantInfo.merchantName)
    )

    /**
     * allowedCountryCodes is taken from normalizedAllowedCountryCodes as it stands, and
     * phoneNumberRequired is always written.
     */
    private fun JSONObject.putShippingAddressParameters(
        shippingAddressParameters: ShippingAddressParameters
    ): JSONObject = put(
        "shippingAddressParameters",
        JSONObject()
            .put(
                "allowedCountryCodes",
                JSONArray(shippingAddressParameters.normalizedAllowedCountryCodes)
            )
            .put("phoneNumberRequired", shippingAddressParameters.phoneNumberRequired)
    )

    private companion object {
        const val API_VERSION: Int = 2
        const val API_VERSION_MINOR: Int = 0
        const val GATEWAY: String = "garravio"
        const val GATEWAY_MERCHANT_ID: String = "YOUR_GATEWAY_MERCHANT_ID"
    }
}
