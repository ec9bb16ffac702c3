/*
 * The Google Pay environment, with its Wallet constant (WalletConstants.ENVIRONMENT_*) as value.
 */
package com.garravio.sdk.payments.google.pay.model

enum class GooglePayEnvironment(val value: Int) {
    Production(1),
    Test(3),
}
