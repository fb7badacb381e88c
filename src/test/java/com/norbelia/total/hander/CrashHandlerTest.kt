package com.norbelia.total.hander

import com.norbelia.total.StandIn
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.AGFileUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL

/** Crash capture (J62): the handler initSdk installs keeps the record; the next start sends it. */
@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    private fun crashLogsOnServer() =
        JSONObject(URL(StandIn.url + "/api/v1/admin/logsV2").readText()).getJSONArray("data").toString()

    @Test
    fun aCrashIsRecordedPassedOnAndSentOnTheNextStart() {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        var passedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn = e }
        val boom = IllegalStateException("t1 crash ${System.nanoTime()}")
        try {
            CrashHandler(app).uncaughtException(Thread.currentThread(), boom)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertSame(boom, passedOn)
        val saved = File(AGFileUtils.getCrashDir(app)).listFiles()!!.single()
        val record = JSONObject(saved.readText())
        assertEquals(app.packageName, record.getString("package_name"))
        assertTrue(record.getString("error_content").contains(boom.message!!))
        assertTrue(record.getString("error_signature").isNotBlank())

        JustOneNet.flushOfflineCrashLogs(app) // as AnGuo.initSdk does on the next start
        val end = System.currentTimeMillis() + 10_000
        while (saved.exists() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(!saved.exists())
        assertTrue(crashLogsOnServer().contains(boom.message!!))
    }
}
