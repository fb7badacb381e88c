/*
 * Robolectric test that CrashHandler, given an uncaught exception, writes a JSON record to the
 * crash folder and passes the same exception on to the default handler. The class runs in its own
 * sandbox, as its Config annotation arranges. setUp goes through first-start consent before the
 * test runs.
 */
package com.norbelia.total.hander

import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.agreeAtFirstStart
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.norbelia.total.utils.AGFileUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Crash capture: the handler initSdk installs keeps the record; (sending it on the next start
 * is not covered yet).
 */
@RunWith(RobolectricTestRunner::class)
// own sandbox: the start's singletons are set up once per process
@Config(instrumentedPackages = ["com.norbelia.total.hander"])
class CrashHandlerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        agreeAtFirstStart(compose)
    }

    @Test
    fun aCrashIsRecordedAndPassedOn() {
        // The default handler is swapped for one that captures the throwable, then restored in
        // finally, so a failing call cannot leave it changed.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        var passedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        // nanoTime makes the message unique, so finding it in the record proves that the record
        // belongs to this crash.
        val boom = IllegalStateException("t1 crash ${System.nanoTime()}")
        try {
            CrashHandler(app).uncaughtException(Thread.currentThread(), boom)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertSame(boom, passedOn)
        // single fails the test unless the crash folder holds exactly one record.
        val saved = File(AGFileUtils.getCrashDir(app)).listFiles()!!.single()
        val record = JSONObject(saved.readText())
        assertEquals(app.packageName, record.getString("package_name"))
        assertTrue(record.getString("error_content").contains(boom.message!!))
        // The record also carries a non-blank signature.
        assertTrue(record.getString("error_signature").isNotBlank())

    }
}
