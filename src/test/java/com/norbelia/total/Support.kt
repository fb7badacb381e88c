package com.norbelia.total

import android.os.Looper
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.viewmodel.AGLoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds (network calls answer on real threads). */
fun waitFor(timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Logs in by SMS code through the app's login view model. */
fun logIn(phone: String = "13800000004") {
    val vm = AGLoginViewModel(AGBottomRepository())
    var sent: String? = null
    vm.getSms(phone, "86", "login", { sent = "" }) { c, m -> sent = "$c $m" }
    waitFor { sent != null }
    assertEquals("", sent)
    var done: String? = null
    vm.login(phone, StandIn.lastCode(phone), "86", onSuccess = { done = "" }, onError = { c, m -> done = "$c $m" })
    waitFor { done != null }
    assertEquals("", done)
}

/** A plain activity to open pages from, as the program's screens do. */
fun host(): androidx.activity.ComponentActivity =
    org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
