/*
 * Builds the auth methods and card networks offered in Google Pay from the configured lists and
 * the lists the gadget API reports. Invoke suspends until the repository's deferred gadget client
 * completes.
 */
package com.garravio.sdk.payments.google.pay

import android.util.Log
import com.garravio.sdk.payments.google.pay.model.AllowedPaymentMethod
import com.garravio.sdk.payments.google.pay.model.toAuthMethods
import com.garravio.sdk.payments.google.pay.model.toCardNetworks

class AllowedPaymentMethodLambda(
    private val repository: GooglePayRepository
) {
    suspend operator fun invoke(): AllowedPaymentMethod {
        // A failed lookup leaves no supported methods on the server side
        val gadgetApi = try {
            // Any Throwable, including a failed deferred, is logged and becomes null instead of
            // propagating.
            repository.gadgetApiClientDeferred.await().getPaymentMethod("1.0.0", "App")
        } catch (th: Throwable) {
            Log.e("GooglePayRepository", "[isReadToPay] Failed: get supported card networks error.", th)
            null
        }


        // With a null response, each server-side list is empty before repository.intersect
        // combines it with the config list.
        val allowedAuthMethods = repository.intersect(
            repository.googlePayConfig.allowedAuthMethods,
            gadgetApi?.googlePaySettings?.supportedCardNumberTypes?.toAuthMethods() ?: emptyList()
        )
        val allowedCardNetworks = repository.intersect(
            repository.googlePayConfig.allowedCardNetworks,
            gadgetApi?.supportedCardNetworks?.toCardNetworks() ?: emptyList()
        )

        return AllowedPaymentMethod(
            authMethods = allowedAuthMethods,
            cardNetworks = allowedCardNetworks
        )
    }
}
