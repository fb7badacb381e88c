/*
 * Opens the contact page the way AGSettingPageUtils.openContact starts it. It checks that the QQ
 * number and wechat id from StandIn are shown and cached in MMKV under a key ending with the
 * package name.
 */
package com.norbelia.total.activity

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.norbelia.total.StandIn
import com.norbelia.total.bean.QQWechat
import com.norbelia.total.closeAll
import com.norbelia.total.host
import com.norbelia.total.open
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.MMKVUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AGContactActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @After
    fun tearDown() = closeAll()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun qqAndWechatFromTheServerAreShownAndCached() {
        val from = host()
        AGSettingPageUtils.openContact(from)
        // The page is built from the intent openContact queued on the host, so the extras it sets
        // are kept.
        val page = open(AGContactActivity::class.java, shadowOf(from).nextStartedActivity)
        // Both values must be composed before the cache is read, so the page has had the server's
        // answer by then.
        compose.waitUntil(10_000) { shown("80012345") && shown("ag_service") }
        // The !! fails the test when nothing is cached for this package.
        val cached = MMKVUtils.get("ag_contact_qq_wechat_cache_" + page.packageName, QQWechat::class.java)!!
        assertEquals("80012345" to "ag_service", cached.qq to cached.wechat)
    }
}
