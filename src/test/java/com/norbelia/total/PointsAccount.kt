package com.norbelia.total

import android.os.Looper
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.viewmodel.AGLoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Test accounts for the VIP / points jobs: logged in through the app's SMS-code login, points added
 * through the server's own add-points endpoint as that user. */
object PointsAccount {
    fun waitFor(timeoutMs: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; server: " + StandIn.log().takeLast(4) }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The code the server "sent" to [phone], once its log line has been read. */
    fun code(phone: String): String {
        waitFor { StandIn.log().any { it.startsWith("CODE") && it.contains(phone) } }
        return StandIn.lastCode(phone)
    }

    fun login(phone: String) {
        assertTrue(runBlocking { AGBottomRepository().getSms(phone, "86", "login") }.isSuccess)
        var done = false
        AGLoginViewModel(AGBottomRepository()).login(phone, code(phone), "86", onSuccess = { done = true })
        waitFor { done }
        JustOneNet.initAll() // the start's refresh: admin params (prices) and the profile
        waitFor { AnGuoParams.getNetWorkParams() != null }
    }

    fun addPoints(n: Long) = assertTrue(runBlocking { BaseApi.getAGIntegralApi().integralAdd(n, "test") }.isSuccess)
}
