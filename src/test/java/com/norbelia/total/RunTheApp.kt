/*
 * Collects what each screen shows by walking two sources. It reads the visible View tree for
 * non-blank TextView texts. It also reads every Compose root's unmerged semantics for text, edited
 * text and content descriptions. Each show call appends a titled block to one shared buffer and
 * rewrites screen.txt with all blocks so far. Before the main screen is read, the run pumps the
 * main looper against the wall clock, so server replies posted from other threads get delivered.
 */
package com.norbelia.total

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.activity.SplashWeatherActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Runs the program (not a test: the normal test run leaves it out):
 *   mvn -B -o test -Dtest=RunTheApp -Dsurefire.failIfNoSpecifiedTests=false
 * starts the stand-in server, then the app from its launcher (first start: consent, agree), and
 * writes what the main screen shows to target/run/screen.txt (its text) and target/run/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h760dp-xhdpi")
class RunTheApp {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * The path is relative to the working directory; mkdirs does nothing if the directory already
     * exists.
     */
    private val out = File("target/run").apply { mkdirs() }
    private val text = StringBuilder()

    /**
     * Runs the main looper's ready tasks, then sleeps 50 ms, until ms of wall time pass;
     * idle(5_000) makes at most 100 passes.
     */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun views(v: View, into: MutableList<String>) {
        // A hidden or gone view hides its whole subtree, so its children are not read.
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) into += v.text.toString()
        if (v is ViewGroup) (0 until v.childCount).forEach { views(v.getChildAt(it), into) }
    }

    private fun semantics(n: SemanticsNode, into: MutableList<String>) {
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { into += it.text }
        // Brackets mark field content and parentheses mark content descriptions, so each kind can
        // be told from plain text.
        n.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotEmpty()) into += "[${it.text}]" }
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { into += "($it)" }
        n.children.forEach { semantics(it, into) }
    }

    private fun show(title: String, activity: Activity) {
        val shown = mutableListOf<String>()
        activity.title?.let { if (it.isNotBlank()) shown += "<$it>" }
        views(activity.window.decorView, shown)
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { semantics(it, shown) }
        // distinct keeps the first of any repeated lines across the view tree and the semantics
        // trees.
        text.append("== $title: ${activity.javaClass.simpleName}\n")
            .append(shown.distinct().joinToString("\n"))
            .append("\n\n")
        File(out, "screen.txt").writeText(text.toString())
    }

    @Test
    fun run() {
        val server = StandIn.connect()
        text.append("stand-in server: $server\n\n")
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashWeatherActivity::class.java).setup()
        // The intent the splash started is taken before the splash is destroyed, then used to
        // build the consent page.
        val next = shadowOf(splash.get()).nextStartedActivity
        splash.pause().stop().destroy()
        val policy = Robolectric.buildActivity(PolicyAgreementActivity::class.java, next).setup()
        show("consent", policy.get())
        compose.onNodeWithText(app.getString(R.string.policy_agree)).performClick()
        val mainIntent = shadowOf(policy.get()).nextStartedActivity
        policy.pause().stop().destroy()
        // The main activity's class is loaded by name from the consent page's intent, so the run
        // follows whichever page the app starts.
        val main = Robolectric
            .buildActivity(Class.forName(mainIntent.component!!.className) as Class<Activity>, mainIntent)
            .setup().get()
        idle(5_000) // the weather and the start-up requests come back from the server
        show("main screen", main)
        val decor = main.window.decorView
        // The decor view must be laid out first: a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 is ignored.
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${File(out, "screen.txt").absolutePath} and screen.png (${bitmap.width}x${bitmap.height})")
    }
}
