/*
 * Robolectric test of QR login. One activity shows the login QR and polls; a second, logged-in
 * activity scans its ticket and approves; the first then ends up logged in with its own token.
 * Both sides share one process and one StandIn server, so the order matters. The ticket is read
 * before logging in. The phone's token is saved before approval so that the device's new token can
 * be told apart from it.
 */
package com.norbelia.total.dialog

import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.waitFor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGScanUtils
import com.norbelia.total.utils.AGV2UserUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AGScanLoginDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    /**
     * This device shows its login QR and polls; a logged-in phone scans it and approves; this
     * device is logged in.
     */
    @Test
    fun aScannedLoginApprovedOnThePhoneLogsThisDeviceIn() {
        val device = Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup().get()
        var loggedIn = false
        // The callback sets loggedIn, which the final wait checks.
        AGScanUtils.showLoginQRCode(device) { loggedIn = true }
        waitFor { device.supportFragmentManager.findFragmentByTag("AGScanLoginDialog") != null }
        val dialog = device.supportFragmentManager.findFragmentByTag("AGScanLoginDialog") as AGScanLoginDialog
        // activeTicket is private, so it is read by reflection; it stays null until the dialog
        // holds a ticket.
        val field = AGScanLoginDialog::class.java.getDeclaredField("activeTicket").apply { isAccessible = true }
        waitFor { field.get(dialog) != null }
        val ticket = field.get(dialog) as String

        // A second activity plays the phone that scans.
        val phone = Robolectric.buildActivity(AGAboutComposeActivity::class.java).setup().get()
        logIn("13920000021")
        // Kept to show at the end that the device received a different token.
        val phoneToken = TokenManager.getToken()
        AGScanUtils.handleScanResult(phone, ticket)
        // Waits up to ten seconds for the approve button to appear.
        compose.waitUntil(10_000) {
            compose.onAllNodes(androidx.compose.ui.test.hasText(app.getString(R.string.ag_scan_auth_confirm)))
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText(app.getString(R.string.ag_scan_auth_confirm)).performClick()
        compose.waitUntil(20_000) { loggedIn } // the dialog polls on the Compose clock
        assertEquals("13920000021", AGV2UserUtils.getLoginParams()?.phone_number)
        assertNotEquals(phoneToken, TokenManager.getToken()) // this device got its own session
    }
}
