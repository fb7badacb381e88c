package com.norbelia.total

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.activity.AGAiChatActivity
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.activity.AGScanActivity
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.activity.SplashWeatherActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.integral.IntegralSystemActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The ways in from the launcher on a phone of 360 by 740 dp, by touch: each page's shown controls
 * and texts have a size and lie on the screen, and a touch on a control's centre reaches it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h740dp-xhdpi")
class ScreenWalkTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = closeAll()

    private fun name(v: View) =
        if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""

    private fun assertInside(what: String, root: View, l: Int, t: Int, r: Int, b: Int) = assertTrue(
        "$what at [$l,$t - $r,$b] on a ${root.width}x${root.height} screen",
        r > l && b > t && l >= 0 && t >= 0 && r <= root.width && b <= root.height
    )

    /** Compose nodes that can be clicked or show text; those in a scrolling list may lie below it. */
    private fun assertNodes(root: View, n: SemanticsNode) {
        val text = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
        val shown = n.config.getOrNull(SemanticsActions.OnClick) != null || !text.isNullOrEmpty()
        if (shown) n.boundsInWindow.run {
            assertInside("\"$text\"", root, left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }
        if (n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) == null) {
            n.children.forEach { assertNodes(root, it) }
        }
    }

    /** Every shown control and text in the page's window has a size and lies on the screen. */
    private fun assertAllOnScreen(root: View, v: View = root) {
        if (v.visibility != View.VISIBLE) return
        if (v.isClickable || (v is TextView && v.text.isNotEmpty())) {
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            assertInside("${v.javaClass.simpleName} ${name(v)}", root, at[0], at[1], at[0] + v.width, at[1] + v.height)
        }
        if (v is ViewRootForTest) assertNodes(root, v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup && v !is ScrollView) (0 until v.childCount).forEach { assertAllOnScreen(root, v.getChildAt(it)) }
    }

    private fun page(activity: Activity) {
        waitFor { activity.window.decorView.width > 0 }
        compose.waitForIdle()
        assertAllOnScreen(activity.window.decorView)
    }

    /** A finger down and up on the centre of [id]'s view, through the window as a user's touch goes. */
    private fun tap(activity: Activity, id: Int) {
        val root = activity.window.decorView
        val v = root.findViewById<View>(id)
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val e = MotionEvent.obtain(now, now, it, x, y, 0)
            root.dispatchTouchEvent(e)
            e.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> opened(from: Activity, expected: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(expected.name, intent?.component?.className)
        return open(expected, intent)
    }

    @Test
    fun fromTheLauncherEveryPageWithinThreeTouchesFitsThePhoneAndAnswersTouches() {
        StandIn.connect()
        val splash = open(SplashWeatherActivity::class.java)
        val consent = opened(splash, PolicyAgreementActivity::class.java)
        page(consent)
        compose.onNodeWithText(consent.getString(R.string.policy_agree)).performClick()
        val main = opened(consent, AGWeatherComposeActivity::class.java)
        page(main)

        // back: the exit sheet, whose rows lie on the screen and answer a touch
        main.onBackPressedDispatcher.onBackPressed()
        waitFor { main.findViewById<View>(R.id.rl_da_about) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))  // the sheet slides in
        page(main)
        tap(main, R.id.rl_da_about)
        assertEquals(AGAboutComposeActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)

        mapOf(
            R.id.ag_menu_main_vip to VipOpenActivity::class.java,
            R.id.ag_menu_main_ai to AGAiChatActivity::class.java,
            R.id.ag_menu_main_integral to IntegralSystemActivity::class.java,
        ).forEach { (item, cls) ->
            tap(main, item)
            page(opened(main, cls))
        }
        shadowOf(main).clickMenuItem(R.id.ag_menu_main_about)  // in the overflow at this width
        val account = opened(main, AGAboutComposeActivity::class.java)
        page(account)

        // sign-in from My account's card; its buttons come in after the page's entry animation
        compose.onNodeWithText(account.getString(R.string.please_login)).performClick()
        val intent = shadowOf(account).nextStartedActivity
        assertEquals(AGLoginActivity::class.java.name, intent?.component?.className)
        val login = Robolectric.buildActivity(AGLoginActivity::class.java, intent).setup()
        compose.mainClock.advanceTimeBy(1000)
        assertAllOnScreen(login.get().window.decorView)
        compose.onNodeWithText(account.getString(R.string.phone_or_email_login)).assertIsDisplayed()
        login.pause().stop().destroy()  // its animations would keep Compose busy on later pages

        // logged in, the overflow's scan page: its controls fit, and the album answers a touch
        logIn()
        main.invalidateOptionsMenu()
        shadowOf(main).clickMenuItem(R.id.ag_menu_main_scan)
        val scan = opened(main, AGScanActivity::class.java)
        page(scan)
        tap(scan, R.id.ll_scan_album)
        assertTrue(shadowOf(scan).nextStartedActivityForResult != null)
    }
}
