/*
 * What the Robolectric tests share: the API stand-in (stubs/server) on a free loopback port with
 * the SDK pointed at it, the host's stored preferences, and a wait that runs the main looper while
 * coroutines hop between it and the IO threads.
 */
package com.garravio.sdk.payments.google.pay

import android.content.Context
import android.os.Looper
import apiserver.ApiServer
import com.garravio.sdk.core.network.API_URL_PROPERTY
import com.garravio.sdk.core.pref.payment.PaymentsPreferences
import java.util.Properties
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
abstract class GooglePayHostTest {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        startServer(serverData())
        setPreferences(
            PaymentsPreferences.KEY_SERVER_TYPE to "Sandbox",
            PaymentsPreferences.KEY_PUBLISHABLE_KEY to "pk_test_store_1",
            PaymentsPreferences.KEY_AGENCY_KEY to "agency_key_1",
            PaymentsPreferences.KEY_STORE_CODE to "store_1",
        )
    }

    fun serverData(): Properties = ApiServer.load("stubs/server/api-server.properties")

    fun startServer(data: Properties) {
        server = ApiServer(data, 0)
        System.setProperty(API_URL_PROPERTY, server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(API_URL_PROPERTY)
    }

    fun setPreferences(vararg values: Pair<String, String>) {
        val editor = RuntimeEnvironment.getApplication()
            .getSharedPreferences(PaymentsPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        values.forEach { (key, value) -> editor.putString(key, value) }
        editor.commit()
    }

    fun <T : Any> awaitMain(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(5)
        }
    }
}
