/*
 * STAND-IN for Google Pay's Wallet activity-result contract (play-services-wallet is not served
 * here). GetPaymentDataResult starts the Google Pay sheet for the task's PaymentSheetRequired and
 * turns the sheet's activity result into an ApiTaskResult: RESULT_OK with PaymentData JSON is
 * SUCCESS, RESULT_CANCELED is CANCELED, and an error result (RESULT_ERROR) carries its Status.
 */
package com.google.android.gms.wallet.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentSheetRequired

class ApiTaskResult<T>(val result: T?, val status: Status)

object TaskResultContracts {
    class GetPaymentDataResult : ActivityResultContract<Task<PaymentData>, ApiTaskResult<PaymentData>>() {
        override fun createIntent(context: Context, input: Task<PaymentData>): Intent {
            val sheet = input.exception as PaymentSheetRequired
            return Intent(ACTION_LOAD_PAYMENT_DATA)
                .putExtra(EXTRA_PAYMENT_DATA_REQUEST, sheet.request.toJson())
                .putExtra(EXTRA_ENVIRONMENT, sheet.environment)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ApiTaskResult<PaymentData> =
            when (resultCode) {
                Activity.RESULT_OK -> ApiTaskResult(
                    intent?.getStringExtra(EXTRA_PAYMENT_DATA)?.let { PaymentData.fromJson(it) },
                    Status.RESULT_SUCCESS
                )
                Activity.RESULT_CANCELED -> ApiTaskResult(null, Status.RESULT_CANCELED)
                else -> ApiTaskResult(
                    null,
                    intent?.getParcelableExtra(EXTRA_STATUS, Status::class.java) ?: Status.RESULT_INTERNAL_ERROR
                )
            }

        companion object {
            const val ACTION_LOAD_PAYMENT_DATA = "com.google.android.gms.wallet.ACTION_LOAD_PAYMENT_DATA"
            const val EXTRA_PAYMENT_DATA_REQUEST = "com.google.android.gms.wallet.PaymentDataRequest"
            const val EXTRA_ENVIRONMENT = "com.google.android.gms.wallet.EXTRA_ENVIRONMENT"
            const val EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData"
            const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"
            const val RESULT_ERROR = 1
        }
    }
}
