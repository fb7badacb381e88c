/*
 * Tests the app market screen. Installed apps come from Robolectric's package manager, so a listed
 * app shows open, update or download depending on its installed version. The test pages through
 * the list by scrolling and searches it. Last, it routes the app through a local proxy that holds
 * the whole list's page 2 until a search has replaced it. The test and the proxy's handler thread
 * take turns through three latches: asked, release, answered.
 */
package com.norbelia.total.tools

import com.norbelia.total.closeAll
import com.norbelia.total.open
import com.norbelia.total.waitFor
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGMarketActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MarketTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Registers a package with a version name plus a launcher activity. The app can then compare
     * versions, and tapping the card can start the package's launch activity.
     */
    private fun install(pkg: String, version: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = version
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        // The activity name is made up from the package. It only has to exist so a launch intent
        // resolves.
        val main = ComponentName(pkg, "$pkg.MainActivity")
        pm.addActivityIfNotPresent(main)
        // A MAIN action with the LAUNCHER category is what a launch-intent lookup for the package
        // matches on.
        pm.addIntentFilterForActivity(
            main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun listPagesAndSearchesAndShowsInstalledAppsAsOpenOrUpdate() {
        install("com.norbelia.calculator", "3.1.0")  // the server lists 3.1.0: up to date
        install("com.norbelia.notes", "3.9.0")       // the server lists 4.0.0
        val market = open(AGMarketActivity::class.java, Intent(app, AGMarketActivity::class.java))
        // Waits for the whole list's title, so the first page has loaded before scrolling.
        waitFor { shown("应用市场") }
        // 15 a page: reaching the last card loads the second page (17 apps in all).
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(14)
        waitFor {
            // Scrolling to index 16 throws until page 2 has arrived and the list holds 17 items,
            // so the attempt is wrapped and retried. "录音机" is one of the apps on page 2.
            runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(16) }.isSuccess && shown("录音机")
        }

        // The search text replaces the whole list with the server's matches for it.
        compose.onNode(hasSetTextAction()).performTextReplacement("计算")
        waitFor { !shown("应用市场") && shown("计算器") }
        // The calculator is installed at the listed version, so its card offers open.
        compose.onNodeWithText(app.getString(R.string.open)).assertExists()
        compose.onNodeWithText("计算器").performClick()
        // Tapping an installed app's card starts its launcher activity, here in the calculator's
        // package.
        assertEquals("com.norbelia.calculator", shadowOf(market).nextStartedActivity.component?.packageName)

        compose.onNode(hasSetTextAction()).performTextReplacement("便签")
        waitFor { !shown("计算器") && shown("便签") }
        // The notes app is installed at 3.9.0 against the listed 4.0.0, so its card offers update.
        compose.onNodeWithText(app.getString(R.string.update)).assertExists()
        compose.onNode(hasSetTextAction()).performTextReplacement("扫码")
        waitFor { !shown("便签") && shown("扫码助手") }
        // The scanner app is not installed, so its card offers download.
        compose.onNodeWithText(app.getString(R.string.download)).assertExists()
        // Searches without results, the second equal to the first: each clears the list and ends loading.
        for (query in listOf("没有这个", "也没有那个")) {
            compose.onNode(hasSetTextAction()).performTextReplacement(query)
            // Each query must clear the previous results and show the empty-content text. For the
            // second query, the previous state was already the empty list.
            waitFor { !shown("扫码助手") && shown(app.getString(R.string.ag_no_content)) }
        }

        // A new search while the whole list's page 2 is still on its way: that late page is not shown.
        val proxy = SlowNextPage()
        // From here on, every request the app makes passes through the proxy.
        StandIn.connect(proxy.url)
        // An empty search brings back the whole list from page 1.
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        waitFor { shown("应用市场") }
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(14)
        // asked reaching 0 means the page 2 request for the whole list is now held in the proxy.
        waitFor { proxy.asked.count == 0L }
        compose.onNode(hasSetTextAction()).performTextReplacement("计算")
        waitFor { !shown("应用市场") && shown("计算器") }
        // Lets the held page 2 go through only after the search results are on screen.
        proxy.release.countDown()
        proxy.answered.await(10, TimeUnit.SECONDS)
        // After the proxy has answered, the app still needs time to receive and handle the late
        // page. The sleep and idle give it that time before the check.
        Thread.sleep(500)
        compose.waitForIdle()
        // "录音机" and "壁纸" are only on the whole list's page 2, so neither may appear among the
        // search results.
        assertEquals(false, shown("录音机") || shown("壁纸"))
    }

    /** Passes the app's requests on to the stand-in server, holding the answer to the whole list's page 2 until [release]. */
    private class SlowNextPage {
        /**
         * Counted down by the handler when the held page 2 request arrives.
         */
        val asked = CountDownLatch(1)
        /**
         * Counted down by the test to let the held request through.
         */
        val release = CountDownLatch(1)
        /**
         * Counted down by the handler once the held request is over, whether forwarding worked or
         * threw.
         */
        val answered = CountDownLatch(1)
        /**
         * Port 0 lets the system choose a free port. The URL is built from the port actually
         * bound.
         */
        val url: String = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).run {
            // A pool, not a single thread: the held request blocks its thread on release, and the
            // search request must still pass meanwhile.
            executor = Executors.newCachedThreadPool()
            createContext("/") { ex ->
                val query = "&" + ex.requestURI.rawQuery.orEmpty() + "&"
                // Only the app-list call for page 2 with an empty name is held, which is the whole
                // list's next page. Searches carry a name and pass straight through.
                val held = ex.requestURI.path == "/api/v1/admin/app/list" && "&page=2&" in query && "&name=&" in query
                try {
                    if (held) asked.countDown().also { release.await() }
                    val c = URL(StandIn.url + ex.requestURI).openConnection() as HttpURLConnection
                    c.requestMethod = ex.requestMethod
                    ex.requestHeaders.forEach { (k, v) -> v.forEach { c.addRequestProperty(k, it) } }
                    // A POST needs doOutput set and its body copied before the response is read.
                    if (ex.requestMethod == "POST") c.doOutput = true.also { c.outputStream.use { ex.requestBody.copyTo(it) } }
                    // HttpURLConnection throws when reading inputStream for status 400 and above,
                    // so the errorStream is read for those.
                    val body = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes() }
                    ex.responseHeaders["Content-Type"] = c.contentType
                    // The length is known from the buffered body, so the response is sent with
                    // that exact size.
                    ex.sendResponseHeaders(c.responseCode, body.size.toLong())
                    ex.responseBody.use { it.write(body) }
                } finally {
                    if (held) answered.countDown()
                }
            }
            start()
            "http://127.0.0.1:${address.port}"
        }
    }
}
