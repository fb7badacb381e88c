package com.norbelia.total

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.activity.SplashWeatherActivity
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Shared steps of the tests: waiting, logging in through the app's own login, opening and closing pages. */

/** Idles the main looper until [done] holds (network calls answer on real threads). */
fun waitFor(timeoutMillis: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        assertTrue("timed out; toast: ${ShadowToast.getTextOfLatestToast()}; server: ${StandIn.log().takeLast(4)}",
            System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

/** The code the server "sent" to [target] now, if any. */
fun codeNow(target: String) = runCatching { StandIn.lastCode(target) }.getOrNull()

/** The next code the server logs for [target] after [before] (the server's log is read on another thread). */
fun waitForCode(target: String, before: String?): String {
    waitFor { codeNow(target).let { it != null && it != before } }
    return codeNow(target)!!
}

/** Logs in by SMS code through the app's login view model; [refresh] runs the start's refresh
 * (admin params such as prices, and the profile) as the program does after a login. */
fun logIn(phone: String = "13800000004", refresh: Boolean = false) {
    val vm = AGLoginViewModel(AGBottomRepository())
    val before = codeNow(phone)
    var sent: String? = null
    vm.getSms(phone, "86", "login", { sent = "" }) { c, m -> sent = "$c $m" }
    waitFor { sent != null }
    assertEquals("", sent)
    var done: String? = null
    vm.login(phone, waitForCode(phone, before), "86", onSuccess = { done = "" }, onError = { c, m -> done = "$c $m" })
    waitFor { done != null }
    assertEquals("", done)
    if (refresh) {
        JustOneNet.initAll()
        waitFor { AnGuoParams.getNetWorkParams() != null }
    }
}

/** Password login through the same view model; true when the server accepts it. */
fun passwordWorks(phone: String, pw: String): Boolean {
    var result: Boolean? = null
    AGLoginViewModel(AGBottomRepository()).loginByPwd(
        phone,
        pw,
        "86",
        onSuccess = { result = true },
        onError = { _, _ -> result = false }
    )
    waitFor { result != null }
    return result!!
}

/** Adds points to the logged-in user through the server's own add-points endpoint. */
fun addPoints(n: Long) = assertTrue(runBlocking { BaseApi.getAGIntegralApi().integralAdd(n, "test") }.isSuccess)

/** The first start as the launcher runs it: the consent page, agree (AnGuo.initSdk). */
fun agreeAtFirstStart(compose: ComposeTestRule) {
    val splash = open(SplashWeatherActivity::class.java)
    open(PolicyAgreementActivity::class.java, shadowOf(splash).nextStartedActivity)
    compose.onNodeWithText(splash.getString(R.string.policy_agree)).performClick()
}

/** A plain activity to open pages from, as the program's screens do. */
fun host(): androidx.activity.ComponentActivity = open(androidx.activity.ComponentActivity::class.java)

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
