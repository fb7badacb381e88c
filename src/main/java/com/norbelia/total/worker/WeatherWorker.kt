/*
 * Runs as a WorkManager job that fetches today's weather from BaseApi, builds a multi-line text
 * from localized labels and posts it as a high-priority notification. Tapping the notification
 * opens SplashWeatherActivity over the main activity. doWork blocks its worker thread with
 * runBlocking while a child coroutine does the network and notification work on the IO dispatcher.
 * Success is returned only after that child has finished.
 */
package com.norbelia.total.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.norbelia.total.AnGuo
import com.norbelia.total.R
import com.norbelia.total.activity.SplashWeatherActivity
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.UmUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class WeatherWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    override fun doWork(): Result = runBlocking {
        try {
            // 在 IO 调度器上获取天气并发送通知，等待其完成
            launch(Dispatchers.IO) {
                // The network call comes first, so if it throws, no channel is created and no
                // notification is posted.
                val freeWeather = BaseApi.getWeather().getDailyWeather().data
                val builder = StringBuilder()

                val mManager = ContextCompat.getSystemService(applicationContext, NotificationManager::class.java) as NotificationManager

                // 仅在大于等于8.0的版本上加载
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    // The channel id must match the one given to NotificationCompat.Builder below.
                    // Creating an already existing channel does not fail, so running this on every
                    // job is fine, but a later run cannot change the importance of a channel the
                    // device already has.
                    val mChannel = NotificationChannel("weather_channel", applicationContext.getString(R.string.notification_title), importance).apply {
                        description = applicationContext.getString(R.string.notification_channel_description)
                    }
                    mManager.createNotificationChannel(mChannel)
                }

                // Each label is joined with its API value: for example, a tem_day of "25" appends
                // the high_of label followed by " 25°C, ".
                val today_in = applicationContext.getString(R.string.today_in)
                val high_of = applicationContext.getString(R.string.high_of)
                val low_of = applicationContext.getString(R.string.low_of)
                val wind = applicationContext.getString(R.string.wind)
                val at = applicationContext.getString(R.string.at)
                val humidity = applicationContext.getString(R.string.humidity)
                val pressure = applicationContext.getString(R.string.pressure)
                val hpa = applicationContext.getString(R.string.hpa)
                val air_quality = applicationContext.getString(R.string.air_quality)

                freeWeather.let { weather ->
                    // 华为和荣耀设备上不显示城市
                    if (!UmUtils.isHuaWei() && !UmUtils.isHonor()) {
                        if (weather.city.isNotEmpty()) {
                            builder.append("$today_in ${weather.city}: ")
                        }
                    }

                    // Each field is appended only when non-empty, and the line breaks live inside
                    // the appended pieces. With tem_night empty, for example, no newline follows
                    // the temperatures and the wind text continues on the same line.
                    if (weather.tem_day.isNotEmpty()) {
                        builder.append("$high_of ${weather.tem_day}°C, ")
                    }
                    if (weather.tem_night.isNotEmpty()) {
                        builder.append("$low_of ${weather.tem_night}°C\n")
                    }
                    if (weather.win.isNotEmpty()) {
                        builder.append("$wind: ${weather.win} ")
                    }
                    if (weather.win_meter.isNotEmpty()) {
                        builder.append("$at ${weather.win_meter}\n")
                    }
                    if (weather.humidity.isNotEmpty()) {
                        builder.append("$humidity: ${weather.humidity}, ")
                    }
                    if (weather.pressure.isNotEmpty()) {
                        builder.append("$pressure: ${weather.pressure} $hpa\n")
                    }
                    if (weather.air.isNotEmpty()) {
                        builder.append("$air_quality ${weather.air}")
                    }
                }

                val notificationText = builder.toString()

                // The main activity and its declared parents form the bottom of the back stack and
                // SplashWeatherActivity sits on top, so pressing back from the splash leads to the
                // main activity. The flags clear any existing task.
                val stackBuilder = TaskStackBuilder.create(applicationContext)
                val intentHOME = Intent(applicationContext, AnGuo.getMainActivity())
                intentHOME.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                val intentMain = Intent(applicationContext, SplashWeatherActivity::class.java)

                stackBuilder.addNextIntentWithParentStack(intentHOME)
                stackBuilder.addNextIntent(intentMain)

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs.
                // FLAG_IMMUTABLE is required when targeting Android 12 and later.
                val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

                // icon is 0 when no application icon is declared, and a small icon of 0 cannot be
                // shown, hence the fallback.
                var resourceId = applicationContext.applicationInfo.icon

                if (resourceId == 0) {
                    resourceId = R.mipmap.weather_icon_1
                }

                val mBuilder = NotificationCompat.Builder(applicationContext, "weather_channel")
                    .setSmallIcon(resourceId)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setContentTitle(applicationContext.getString(R.string.notification_title))
                    .setContentText(notificationText)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(false)

                // The fixed id means each run replaces the previous weather notification instead
                // of adding another.
                mManager.notify(1001, mBuilder.build())
            }.join()
            Result.success()
        } catch (e: Throwable) {
            // Result.failure ends this work without a retry.
            LL.e("WeatherWorker", "Error fetching weather data: ${e.message}")
            Result.failure()
        }
    }
}
