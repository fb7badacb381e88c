package com.norbelia.total.repository

import com.norbelia.total.addPoints
import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import com.norbelia.total.waitForCode
import com.norbelia.total.StandIn
import com.norbelia.total.activity.integral.ExchangeVipActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @Before
    fun setUp() {
        StandIn.connect()
    }

    @Test
    fun repositoryCallGoesThroughRetrofitToTheServerAndBack() {
        val repo = AGBottomRepository()
        // Asks the server for a login SMS code for this phone.
        val sent = runBlocking { repo.getSms("13800000301", "86", "login") }
        assertTrue(sent.isSuccess)
        assertEquals("sms", sent.data.delivery_channel)
        // Reads the code the server issued for this phone, waiting until it exists.
        val code = waitForCode("13800000301", null)
        // A code that is always wrong: one more, wrapped at a million and zero-padded to six
        // digits. For example, "000123" becomes "000124" and "999999" becomes "000000".
        val wrong = runBlocking { repo.login("13800000301", "%06d".format((code.toInt() + 1) % 1_000_000), "86") }
        assertFalse(wrong.isSuccess)
        // 40001 is the code the server uses for the refused login.
        assertEquals(40001, wrong.code)
        val right = runBlocking { repo.login("13800000301", code, "86") }
        assertTrue(right.isSuccess)
        assertTrue(right.data.token.length > 10)
    }

    @Test
    fun hiltCreatesTheViewModelOfAnActivity() {
        // Logs a user in and credits 1234 points, which the activity's view model should then
        // load.
        logIn("13800000302", refresh = true)
        addPoints(1234)
        val activity = Robolectric.buildActivity(ExchangeVipActivity::class.java).setup().get()
        // Both values arrive asynchronously from separate calls, so the test waits for the points
        // and the admin params together.
        waitFor { activity.viewModel.mIntegralTotal.value == 1234L && activity.viewModel.mAdminParams.value != null }
        // The price comes from the server's admin params and is compared with a delta of 0.0, so
        // it must be exactly 10.0.
        assertEquals(10.0, activity.viewModel.mAdminParams.value!!.month_price_1, 0.0)
    }
}
