/*
 * Drives the scan page from the scan entry with generated QR images and checks what each decoded
 * payload leads to: a web link, a Wi-Fi code, a mail code, an account login code and a cloud login
 * ticket. scanImage builds a new scan page for each image, encodes the text as a 300 by 300 QR
 * PNG, and feeds the file in as the album pick result. It keeps the page's controller in scanPage
 * so that a test can recreate the page. Results are checked through Compose nodes, DialogX buttons
 * in the view tree, toasts, started intents and server queries.
 */
package com.norbelia.total.activity

import com.norbelia.total.logIn
import com.norbelia.total.waitFor
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasText
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.interfacee.net.AGVipApi
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.net.module.AGNetModule
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.utils.AGScanSecurityUtils
import com.norbelia.total.utils.AGScanUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AGVipUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * lateinit, so it must be set by scanImage before any use such as recreate. It always holds
     * the latest page.
     */
    private lateinit var scanPage: ActivityController<AGScanActivity>

    @Before
    fun setUp() {
        StandIn.connect()
    }

    /** The main menu's scan entry, then the album button with a picked image of a QR code holding [text]. */
    private fun scanImage(text: String): AGScanActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AGScanUtils.startScan(host)
        scanPage = Robolectric.buildActivity(AGScanActivity::class.java, shadowOf(host).nextStartedActivity)
        val scan = scanPage.setup().get()
        // High error correction: at the default level zxing misreads about 2% of long random payloads.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H))
        val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
        // Set modules become black (0) and unset ones white (0xFFFFFF) in an RGB image that
        // ImageIO writes as PNG.
        for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        // createTempFile gives every call a new file name.
        val file = File.createTempFile("qrcode", ".png").also { ImageIO.write(img, "png", it) }
        // The album button is a classic view found by id. Its click starts a pick for a result,
        // which is answered below with the file's URI.
        scan.findViewById<View>(R.id.ll_scan_album).performClick()
        val pick = shadowOf(scan).nextStartedActivityForResult
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return scan
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null.
     */
    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    /** Clicks the DialogX button labelled [text] in [activity]'s window. */
    private fun clickDialogButton(activity: Activity, text: String) {
        var button: View? = null
        // The button is captured inside the wait, and the !! relies on the wait having found it.
        waitFor { findText(activity.window.decorView, text)?.also { button = it } != null }
        button!!.performClick()
    }

    @Test
    fun aQrImageIsDecodedIntoTheResultSheetWhoseLinkOpens() {
        logIn("13900000561")
        runBlocking { AGNetModule.provideGoApiService<AGVipApi>().getOneDayVipByTryOut() }
        var refreshed = false
        // The callback sets refreshed, which the wait polls, so the VIP check reads the refreshed
        // user info.
        JustOneNet.initUserInfo { refreshed = true }
        waitFor { refreshed }
        assertTrue(AGVipUtils.isVip())

        val url = "https://example.com/page?id=7"
        val scan = scanImage(url)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(url)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.ag_scan_btn_open_in_browser)).performClick()
        val opened = shadowOf(scan).nextStartedActivity
        // Opening in the browser starts an ACTION_VIEW intent whose data is the scanned link.
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)

        // A standard Wi-Fi code: its network name is shown and connect asks Android for that network.
        val wifi = scanImage("WIFI:S:CafeNet5G;T:WPA;P:latte2026;;")
        // The sheet shows the network name and the security type on two lines.
        val ssid = hasText("SSID: CafeNet5G\nWPA")
        compose.waitUntil(10_000) { compose.onAllNodes(ssid).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.ag_scan_btn_connect_wifi)).performClick()
        // The sequence drains every started intent until none is left and collects their actions.
        val started = generateSequence { shadowOf(wifi).nextStartedActivity?.action }.toList()
        assertTrue(started.toString(), Settings.ACTION_WIFI_SETTINGS !in started) // not the settings page

        // A mail code (an opaque URI) is an email: its button writes to the address with the subject.
        val mail = scanImage("mailto:team@example.com?subject=Hello")
        val send = app.getString(R.string.ag_scan_btn_send_email)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(send)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(send).performClick()
        val write = shadowOf(mail).nextStartedActivity
        // The data keeps only the mailto address, and the subject is moved into EXTRA_SUBJECT.
        assertEquals("mailto:team@example.com", write.dataString)
        assertEquals("Hello", write.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun anAccountCodeLogsInAndAnExpiredOneIsRefused() {
        logIn("13900000562")
        val token = TokenManager.getToken()
        val userId = AGV2UserUtils.getLoginParams()!!.user_id
        AGV2UserUtils.signOut()
        assertTrue(!AGV2UserUtils.isLogin())

        // encryptAes is called by reflection with access forced, to build a payload whose times
        // the test chooses.
        val encrypt = AGScanSecurityUtils::class.java.getDeclaredMethod("encryptAes", String::class.java)
            .apply { isAccessible = true }
        // Issued 600,000 ms ago with a lifetime of 300,000 ms, so the code expired 300,000 ms ago.
        val past = System.currentTimeMillis() - 600_000
        val expired = "agauth://account?payload=" + encrypt.invoke(AGScanSecurityUtils, Gson().toJson(
            AGScanSecurityUtils.AccountAuthPayload(
                app_key = "k",
                token = token,
                timestamp = past,
                expires_at = past + 300_000
            )
        ))
        val refused = scanImage(expired)
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ag_scan_auth_account_expired) }
        // The expired code only shows its toast: the page stays open and no one is signed in.
        assertTrue(!refused.isFinishing && !AGV2UserUtils.isLogin())

        // A current code built from the same token and user id, which asks for confirmation before
        // it logs in.
        val scan = scanImage(AGScanSecurityUtils.generateEncryptedAuthUri("k", token = token, userId = userId))
        clickDialogButton(scan, app.getString(R.string.ag_scan_confirm_login))
        waitFor { scan.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // The page returns RESULT_OK with ag_auth_completed set to true before it finishes.
        assertTrue(shadowOf(scan).resultIntent.getBooleanExtra("ag_auth_completed", false))
        // the full profile, fetched with the code's token
        waitFor { AGV2UserUtils.getLoginParams()?.phone_number == "13900000562" }
        assertTrue(AGV2UserUtils.isLogin())
    }

    @Test
    @Config(qualifiers = "+w360dp-h740dp")  // a phone's height: the sheet's cancel button is on screen
    fun aCloudTicketIsApprovedAgainstTheServer() {
        // Each call creates a new web-client session on the server and returns its ticket and QR
        // URL.
        fun session() = runBlocking { AGBottomRepository().createAppScanSession(clientType = "web") }.data!!
        fun sheetShown() = runCatching {  // throws while no compose view is shown
            compose.onAllNodes(hasText(app.getString(R.string.ag_scan_auth_confirm))).fetchSemanticsNodes().isNotEmpty()
        }.getOrDefault(false)
        logIn("13900000563")
        // Cancel tells the server that the login is refused.
        val refused = session()
        scanImage(refused.qrUrl)
        waitFor { sheetShown() }
        compose.onNodeWithText(app.getString(R.string.ag_scan_auth_cancel)).performClick()
        // The server must report the canceled ticket's status as canceled.
        waitFor { runBlocking { AGBottomRepository().checkAppScanSession(refused.ticket) }.data?.status == "canceled" }
        // Rebuilt by the system (a rotation), the sheet has lost its ticket and callbacks: it closes.
        scanImage(session().qrUrl)
        waitFor { sheetShown() }
        // recreate rebuilds the page through the kept controller, and the sheet is then looked up
        // by its tag on the new page.
        scanPage.recreate()
        waitFor { scanPage.get().supportFragmentManager.findFragmentByTag("AGScanAuthBottomSheetDialog") == null }

        val created = session()
        val scan = scanImage(created.qrUrl)
        waitFor { sheetShown() }
        compose.onNodeWithText(app.getString(R.string.ag_scan_auth_confirm)).performClick()
        // Both must hold together: the page is finishing and the latest toast is the success text.
        waitFor {
            scan.isFinishing && ShadowToast.getTextOfLatestToast() == app.getString(R.string.ag_scan_auth_success)
        }
        // The server is queried with the approved ticket afterwards.
        val check = runBlocking { AGBottomRepository().checkAppScanSession(created.ticket) }.data!!
        assertEquals("13900000563", check.user?.phone_number) // the web client now gets this user's token
        assertTrue(!check.token.isNullOrEmpty())
    }
}
