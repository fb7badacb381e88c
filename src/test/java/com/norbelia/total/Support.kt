package com.norbelia.total

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.viewmodel.AGLoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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

private val opened = mutableListOf<ActivityController<*>>()

/** Opens an activity as Robolectric.buildActivity(..).setup() and remembers it for [closeAll]. */
fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

/** Destroys what the test opened, so no composition of it outlives the test. */
fun closeAll() {
    opened.forEach { runCatching { it.pause().stop().destroy() } }
    opened.clear()
}

/** No session left from an earlier test in this JVM (token and stored user). */
fun loggedOut() {
    TokenManager.clearToken()
    MMKV.defaultMMKV().removeValueForKey("AG_V2_LOGIN_PARAMS")
}
