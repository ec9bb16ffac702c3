/*
 * An Executor that runs each task at once on the calling thread.
 */
package com.garravio.sdk.payments.google.pay

import java.util.concurrent.Executor

internal object DirectExecutor : Executor {
    override fun execute(r: Runnable) {
        r.run()
    }
}
