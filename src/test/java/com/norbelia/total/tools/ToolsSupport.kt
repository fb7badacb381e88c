package com.norbelia.total.tools

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import com.norbelia.total.StandIn
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.viewmodel.AGLoginViewModel
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Helpers shared by the tools tests (weather, currency, market, text to speech). */
object ToolsSupport {
    private val opened = mutableListOf<ActivityController<*>>()

    /** Opens an activity as Robolectric.buildActivity(..).setup() and remembers it for [closeAll]. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** Destroys what the test opened, so no composition of it outlives the test. */
    fun closeAll() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /** Idles the main looper until [done] holds (network calls answer on real threads). */
    fun waitFor(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** Logs in by SMS code through the app's login view model. */
    fun logIn(phone: String) {
        val vm = AGLoginViewModel(AGBottomRepository())
        var sent = false
        vm.getSms(phone, "86", "login") { sent = true }
        waitFor { sent }
        var done = false
        vm.login(phone, StandIn.lastCode(phone), "86", onSuccess = { done = true })
        waitFor { done }
    }
}
