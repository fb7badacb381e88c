/*
 * Opens each utility page the way the app's helpers launch it and checks what each page receives
 * and shows. The helpers are AGWebPageUtils, AGPageUtils and the about page's share entry. A
 * helper is called on a host activity from host(). The intent it starts is taken from
 * shadowOf(from).nextStartedActivity and handed to open() to build the page, and closeAll() runs
 * after every test. Views inside pages are found by walking the decor view tree with find(), and
 * Compose text is checked with shown().
 */
package com.norbelia.total.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.google.android.exoplayer2.ui.PlayerView
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.ui.activity.AGVideoPlayerActivity
import com.norbelia.total.closeAll
import com.norbelia.total.host
import com.norbelia.total.open
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGWebPageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Web pages, show text, image preview, video player, share and debug page: each opened as the program opens it. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @After
    fun tearDown() = closeAll()

    /**
     * True when at least one node carries exactly this text. Unlike onNodeWithText, it fails on
     * neither zero nor several matches.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Depth-first search of the view tree. It returns the view itself when it is an instance of
     * cls, otherwise the first match among a group's children in index order. A leaf that doesn't
     * match yields null.
     */
    private fun <V : View> find(cls: Class<V>, v: View): V? = when {
        cls.isInstance(v) -> cls.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(cls, v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aWebPageLoadsTheGivenUrlWithTheServerSetting() {
        val from = host()
        // The helper gets a URL that already has its own query. The loaded URL must keep id=7 and
        // also carry env and go_base_url.
        AGWebPageUtils.openH5Acvitiy(from, "${StandIn.url}/help?id=7", "帮助中心")
        val page = open(WebViewActivity::class.java, shadowOf(from).nextStartedActivity)
        assertTrue(shown("帮助中心"))
        // The shadow's lastLoadedUrl is the URL the page actually asked the WebView to load. The
        // !! fails the check if the page holds no WebView.
        val loaded = Uri.parse(shadowOf(find(WebView::class.java, page.window.decorView)!!).lastLoadedUrl)
        // The path is compared apart from the query. The query is then checked parameter by
        // parameter, so the parameters' order doesn't matter.
        assertEquals("${StandIn.url}/help", loaded.toString().substringBefore("?"))
        assertEquals(
            listOf("7", "test", StandIn.url),
            listOf("id", "env", "go_base_url").map { loaded.getQueryParameter(it) }
        )

        // openUrl, unlike openH5Acvitiy, must start WebViewFullActivity. Only the started class is
        // checked.
        AGWebPageUtils.openUrl(from, "${StandIn.url}/docs")
        assertEquals(WebViewFullActivity::class.java.name, shadowOf(from).nextStartedActivity.component?.className)
    }

    @Test
    fun showTextShowsItsTitleAndText() {
        val from = host()
        AGPageUtils.showText(from, "更新说明", "1. 修复了夜间闪屏")
        open(ShowTextActivity::class.java, shadowOf(from).nextStartedActivity)
        assertTrue(shown("更新说明") && shown("1. 修复了夜间闪屏"))
    }

    @Test
    fun imagePreviewAndVideoPlayerOpenWithTheirMedia() {
        val from = host()
        // An 8x8 bitmap is enough. The helper must save it to a file and pass that file's path as
        // image_uri, so a non-empty file shows it was written.
        AGPageUtils.preViewBigImg(from, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val image = shadowOf(from).nextStartedActivity
        assertTrue(File(image.getStringExtra("image_uri")!!).length() > 0)
        // isFinishing being false means the preview accepted that path and did not close itself.
        assertTrue(!open(AGImagePreviewActivity::class.java, image).isFinishing)

        // 64 zero bytes give a real file path, not playable media. The checks cover the shown file
        // name and the player's media item, not playback.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        AGPageUtils.previewVideoFilePath(from, clip.absolutePath)
        val player = open(AGVideoPlayerActivity::class.java, shadowOf(from).nextStartedActivity)
        assertTrue(shown("clip.mp4"))
        val playing = find(PlayerView::class.java, player.window.decorView)!!.player!!.currentMediaItem!!
        assertEquals(Uri.fromFile(clip), playing.localConfiguration!!.uri)
    }

    /** Share: My account's "share app" entry sends the installed APK through the app's file provider. */
    @Test
    fun myAccountsShareEntrySendsTheInstalledApp() {
        val page = open(AGAboutComposeActivity::class.java)
        val share = app.getString(R.string.share_app)
        // The share entry may lie below the fold. The first scrollable container is therefore
        // scrolled until a node with that text exists, before the click.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(share))
        compose.onNodeWithText(share).performClick()
        val sent = shadowOf(page).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "*/*"), listOf(sent.action, sent.type))
        val apk = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.norbelia.total.fileprovider", apk.authority)
        // The provider URI path is /root followed by the APK's canonical path, so the provider
        // maps the file under a root named root.
        assertEquals("/root" + File(page.packageResourcePath).canonicalPath, apk.path)
    }

    /** Debug page: it opens only in a debug build and shows its note. */
    @Test
    fun theDebugPageOpensOnlyInADebugBuild() {
        val from = host()
        // AGBase.mDebug is global. The previous value is restored in finally, so a failing
        // assertion cannot leave the forced flag set for other tests.
        val was = AGBase.mDebug
        try {
            AGBase.mDebug = false
            AGPageUtils.enterDebugActivity(from)
            // With the flag off, the helper starts nothing, so nextStartedActivity is null.
            assertNull(shadowOf(from).nextStartedActivity)
            AGBase.mDebug = true
            AGPageUtils.enterDebugActivity(from)
            open(AGDebugActivity::class.java, shadowOf(from).nextStartedActivity)
            // a global state write left by an earlier test's page, whose notifier ran on that test's looper
            Snapshot.sendApplyNotifications()
            assertTrue(shown(app.getString(R.string.debug_test_page_desc)))
        } finally {
            AGBase.mDebug = was
        }
    }
}
