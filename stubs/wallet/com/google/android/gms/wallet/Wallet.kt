/*
 * STAND-IN for Google Pay's Wallet API (com.google.android.gms:play-services-wallet), which no
 * registry here serves. It holds only the members the Google Pay module calls. isReadyToPay
 * answers from the request JSON alone; loadPaymentData, as on a device, needs the Google Pay
 * sheet: its task fails with PaymentSheetRequired, which TaskResultContracts.GetPaymentDataResult
 * turns into the Intent that starts the sheet. The stand-in never pays by itself: only the
 * activity result the host receives from the sheet carries PaymentData.
 */
package com.google.android.gms.wallet

import android.content.Context
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

object Wallet {
    @JvmStatic
    fun getPaymentsClient(context: Context, options: WalletOptions): PaymentsClient =
        PaymentsClient(options.environment)

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = ENVIRONMENT_TEST

            fun setEnvironment(environment: Int): Builder = apply { this.environment = environment }

            fun build(): WalletOptions = WalletOptions(environment)
        }
    }

    /** WalletConstants.ENVIRONMENT_TEST, the default of Google Pay's WalletOptions. */
    private const val ENVIRONMENT_TEST = 3
}

class PaymentsClient internal constructor(private val environment: Int) {
    /** Ready when the request offers a CARD method with at least one auth method and network. */
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> {
        val methods = JSONObject(request.toJson()).getJSONArray("allowedPaymentMethods")
        val ready = (0 until methods.length()).map { methods.getJSONObject(it) }.any { method ->
            val parameters = method.getJSONObject("parameters")
            method.getString("type") == "CARD" &&
                parameters.getJSONArray("allowedAuthMethods").length() > 0 &&
                parameters.getJSONArray("allowedCardNetworks").length() > 0
        }
        return Tasks.forResult(ready)
    }

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> =
        Tasks.forException(PaymentSheetRequired(request, environment))
}

/** The resolution that loadPaymentData asks for: the sheet, shown for this request. */
class PaymentSheetRequired internal constructor(
    val request: PaymentDataRequest,
    val environment: Int,
) : ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED))

class PaymentData private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentData = PaymentData(JSONObject(json).toString())
    }
}

class PaymentDataRequest private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest = PaymentDataRequest(JSONObject(json).toString())
    }
}

class IsReadyToPayRequest private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        @JvmStatic
        fun fromJson(json: String): IsReadyToPayRequest = IsReadyToPayRequest(JSONObject(json).toString())
    }
}
