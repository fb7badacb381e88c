package com.norbelia.total.net

import com.norbelia.total.AnGuo
import com.norbelia.total.StandIn
import com.norbelia.total.hander.CrashHandler
import com.norbelia.total.utils.AGFileUtils
import com.norbelia.total.waitFor
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** A crash is kept on disk, then sent on the next start and the record deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.norbelia.total.net"]) // own sandbox: this start is the first AnGuo.initSdk here
class JustOneNetTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
    }

    @Test
    fun aRecordedCrashIsSentOnTheNextStartThenDeleted() {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        val boom = IllegalStateException("j62 crash ${System.nanoTime()}")
        try {
            CrashHandler(app).uncaughtException(Thread.currentThread(), boom)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        val dir = File(AGFileUtils.getCrashDir(app))
        assertEquals(1, dir.listFiles()!!.size)

        // the next start, consent given before: the application's own AnGuo.init
        MMKV.defaultMMKV().encode("agree_privacy", true)
        AnGuo.init(app)
        waitFor { dir.listFiles().isNullOrEmpty() }
        assertTrue(StandIn.log().any { it.startsWith("CRASHLOG package=${app.packageName}") })
    }
}
