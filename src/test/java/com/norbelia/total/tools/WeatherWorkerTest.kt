/*
 * Tests the daily weather notification. Setup enqueues unique periodic work with a tag. A run
 * through the real WorkManager posts notification 1001 on weather_channel with the server's
 * weather for 北京. Its content intent holds the weather screen first and the splash last. Turning
 * the setting off and running setup again cancels the work and removes the notification.
 */
package com.norbelia.total.tools

import com.norbelia.total.closeAll
import com.norbelia.total.open
import com.norbelia.total.waitFor
import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.norbelia.total.AnGuo
import com.norbelia.total.StandIn
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.activity.SplashWeatherActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherWorkerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        MMKV.defaultMMKV().encode("agree_privacy", true)
    }

    @After
    fun tearDown() = closeAll()

    @Test
    fun dailyWorkIsQueuedAndItsRunPostsTheWeatherNotificationThatOpensTheSplash() {
        open(SplashWeatherActivity::class.java) // the start names the main screen
        AnGuo.setupPeriodicWeatherWork(app)
        // Looked up by its unique name. single() fails unless exactly one work entry has it.
        val daily = WorkManager.getInstance(app).getWorkInfosForUniqueWork("weather_notification_work").get()
        assertEquals(WorkInfo.State.ENQUEUED, daily.single().state)
        assertTrue("WEATHER_WORKER_TAG" in daily.single().tags)

        // The one-off run goes through the real WorkManager and the server's weather.
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The run goes through WorkManager and a server call, so it is given up to 20 s.
        waitFor(20_000) { shadowOf(nm).getNotification(1001) != null }
        val n = shadowOf(nm).getNotification(1001)
        assertEquals("weather_channel", n.channelId)
        assertTrue(shadowOf(n).contentText.toString().contains("北京"))
        // The intents saved in the notification's PendingIntent, in order.
        val opened = shadowOf(n.contentIntent).savedIntents
        assertEquals(AGWeatherComposeActivity::class.java.name, opened.first().component?.className)
        assertEquals(SplashWeatherActivity::class.java.name, opened.last().component?.className)

        // Turning the setting off cancels the daily work and removes the notification.
        MMKV.defaultMMKV().encode("WEATHER_OPEN_NOTIFICATION", false)
        AnGuo.setupPeriodicWeatherWork(app)
        // Cancelling may land asynchronously, so the state is polled until CANCELLED.
        waitFor {
            WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork("weather_notification_work")
                .get()
                .single()
                .state == WorkInfo.State.CANCELLED
        }
        // Id 1001 is no longer among the posted notifications.
        assertEquals(null, shadowOf(nm).getNotification(1001))
    }
}
