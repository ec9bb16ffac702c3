/*
 * Builds the auth methods and card networks offered in Google Pay from the configured lists and
 * the lists the gadget API reports. Invoke suspends until the repository's deferred gadget client
 * completes.
 */
package com.garravio.sdk.payments.google.pay

import android.util.Log
import com.garravio.sdk.payments.google.pay.GooglePayRepository.Companion.API_VERSION
import com.garravio.sdk.payments.google.pay.GooglePayRepository.Companion.LOG_TAG
import com.garravio.sdk.payments.google.pay.GooglePayRepository.Companion.MSG_CARD_NETWORKS_ERROR
import com.garravio.sdk.payments.google.pay.GooglePayRepository.Companion.SOURCE_APP
import com.garravio.sdk.payments.google.pay.model.AllowedPaymentMethod
import com.garravio.sdk.payments.google.pay.model.toAuthMethods
import com.garravio.sdk.payments.google.pay.model.toCardNetworks

class AllowedPaymentMethodLambda(
    private val repository: GooglePayRepository
) {
    suspend operator fun invoke(): AllowedPaymentMethod {
        // A failed lookup leaves no supported methods on the server side
        val paymentMethods = try {
            // Any Throwable, including a failed deferred, is logged and becomes null instead of
            // propagating.
            repository.gadgetApiClientDeferred.await().getPaymentMethod(API_VERSION, SOURCE_APP)
        } catch (th: Throwable) {
            Log.e(LOG_TAG, MSG_CARD_NETWORKS_ERROR, th)
            null
        }


        // With a null response, each server-side list is empty before repository.intersect
        // combines it with the config list.
        val allowedAuthMethods = repository.intersect(
            repository.googlePayConfig.allowedAuthMethods,
            paymentMethods?.googlePaySettings?.supportedCardNumberTypes?.toAuthMethods() ?: emptyList()
        )
        val allowedCardNetworks = repository.intersect(
            repository.googlePayConfig.allowedCardNetworks,
            paymentMethods?.supportedCardNetworks?.toCardNetworks() ?: emptyList()
        )

        return AllowedPaymentMethod(
            authMethods = allowedAuthMethods,
            cardNetworks = allowedCardNetworks
        )
    }
}
