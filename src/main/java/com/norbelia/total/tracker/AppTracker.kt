/*
 * Gathers page-visit tracks and named events into two bounded in-memory queues and posts them as
 * JSON batches to the launch, event and page-track endpoints. Activity lifecycle callbacks and the
 * public track calls feed the queues. A started-Activity counter defines foreground. A 30 s
 * heartbeat, a delayed flush after a home page resumes and a combined queue size of 10 all trigger
 * uploads, but only in the foreground. When the last Activity stops, the queues are written to
 * JSON files under filesDir and the stay in seconds is added in MMKV. 3 s after the app returns,
 * those files and seconds are sent. Disk and network work runs on one worker thread, failed
 * batches go back to disk, and init must be called first to register the callbacks.
 */
package com.norbelia.total.tracker

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.norbelia.total.AGBase
import com.norbelia.total.AnGuo
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.net.AGOkHttpUtils
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.utils.AGChannelUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AnGuoParams
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.PackageMappingUtils
import com.tencent.mmkv.MMKV
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

// AnGuo.isAgreePrivacyPolicy() read as a property here.
private val AnGuo.isAgreePrivacyPolicy: Boolean get() = isAgreePrivacyPolicy()

/**
 * One process-wide instance whose fields are shared by the main thread, the single worker thread
 * and OkHttp callback threads, so counters and flags use atomics and queues use synchronized
 * lists.
 */
object AppTracker : Application.ActivityLifecycleCallbacks {

    private const val TAG = "AppTracker"
    // MMKV key holding foreground seconds not yet reported. savePendingSessionStayDuration adds to
    // it, and consumePendingSessionStayDuration reads it and resets it to 0.
    private const val KEY_PENDING_SESSION_DURATION = "ag_tracker_pending_duration"

    // 内部并发状态管理
    private val isInitialized = AtomicBoolean(false)
    // Starts true. init replaces it with the stored track_switch value when params exist, and
    // setTrackingEnabled(false) also empties both queues.
    private val isTrackingEnabled = AtomicBoolean(true)
    // Every onActivityStarted increments it and every onActivityStopped decrements it, whatever
    // the flags. Any value above zero counts as foreground for every upload check.
    private val startedActivityCount = AtomicInteger(0)

    // 停留计时
    private var sessionStartTime: Long = 0
    // Stays 0 until the app first goes to the background. onActivityStarted needs a non-zero value
    // before a return can count as a quick resume.
    private var lastBackgroundTime: Long = 0
    // Kept across quick resumes. It is replaced with a fresh random UUID when the app returns
    // after SESSION_TIMEOUT_MS or more.
    private var currentSessionId: String = UUID.randomUUID().toString()

    // 启动超时设置（30秒内返回前台视为快速切换，不重新生成 session）
    private const val SESSION_TIMEOUT_MS = 30000L

    // Per-queue cap. When a queue is full, its oldest entry is removed before the new one is
    // added, so each queue holds at most 500 items.
    private const val MAX_EVENT_QUEUE_SIZE = 500
    // Compared with the combined size of both queues. Example: 6 events plus 4 tracks reach 10 and
    // trigger flushAllQueues, but only in the foreground.
    private const val BATCH_FLUSH_THRESHOLD = 10
    // Applied separately to events_ and pagetracks_ files. When 10 or more exist, the oldest by
    // lastModified is deleted before another is written.
    private const val MAX_OFFLINE_FILES = 10
    private const val FOREGROUND_HEARTBEAT_INTERVAL_MS = 30000L

    // Main-looper handler for the heartbeat, the home flush and the delayed resume flush.
    // removeCallbacks works only because the same Runnable instances are posted and removed.
    private val mainHandler = Handler(Looper.getMainLooper())
    // The heartbeat re-posts itself only while the app is in the foreground and
    // isAgreePrivacyPolicy holds. Once a check fails the chain ends until startHeartbeatTimer
    // posts it again. The tracking switch is checked inside flushAllQueues, not here.
    private val heartbeatRunnable = object : Runnable {
        override fun run() {
            if (isForeground() && AnGuo.isAgreePrivacyPolicy) {
                // 前台 30 秒心跳顺延定时器：不立刻发请求，先检查队列里有没有数据。
                // 没有数据则不发起任何请求。
                val totalQueue = getPendingQueueSize()
                // An empty check costs no request. The timer still re-posts below, so the next
                // check comes 30 s later.
                if (totalQueue > 0) {
                    LL.d(TAG, "前台 30s 心跳定时器触发，合并批量上报队列数据: total=$totalQueue")
                    flushAllQueues()
                }
                mainHandler.postDelayed(this, FOREGROUND_HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    // 异步处理线程池（低优先级、单线程进行）
    private val trackerExecutor = Executors.newSingleThreadExecutor { r ->
        val t = Thread(r, "ag-tracker-worker")
        // Daemon, so the worker never holds the process open. With one thread, the disk writes and
        // posts handed to it run one at a time in the order they were submitted.
        t.isDaemon = true
        t.priority = Thread.NORM_PRIORITY - 1 // 比普通线程低一点
        t
    }

    // 事件队列（Collections 线程安全队列）
    private val eventQueue = Collections.synchronizedList(mutableListOf<JSONObject>())

    // 页面轨迹队列（Collections 线程安全队列）
    private val pageTrackQueue = Collections.synchronizedList(mutableListOf<JSONObject>())

    // 记录 Activity 进入前台的时间（用于计算单页停留）
    private val activityResumeTimes = Collections.synchronizedMap(WeakHashMap<Activity, Long>())

    // 主页就绪后的延迟上报任务
    private var homeFlushRunnable: Runnable? = null

    private const val HOME_PAGE_FLUSH_DELAY_MS = 2000L

    // Compares the Activity's simple class name, ignoring case. Example: "mainactivity" matches,
    // but "MainActivity2" does not.
    private fun isHomePage(activityName: String): Boolean {
        return activityName.equals("MainActivity", ignoreCase = true) ||
            activityName.equals("MainScreen", ignoreCase = true) ||
            activityName.equals("HomeActivity", ignoreCase = true)
    }

    // Cancels any pending home flush before posting a new one. Repeated home resumes therefore
    // push the flush back, and it runs only 2 s after the latest one.
    private fun scheduleHomeReadyFlush(context: Context) {
        homeFlushRunnable?.let { mainHandler.removeCallbacks(it) }
        homeFlushRunnable = Runnable {
            flushHomePageQueues()
        }
        // The !! is needed because the field is a nullable var. It was assigned on the line just
        // above, on the main thread.
        mainHandler.postDelayed(homeFlushRunnable!!, HOME_PAGE_FLUSH_DELAY_MS)
    }

    // Re-checks foreground and isAgreePrivacyPolicy because the app may have gone to the
    // background during the 2 s delay.
    internal fun flushHomePageQueues() {
        if (!isForeground() || !AnGuo.isAgreePrivacyPolicy) return
        val queueSize = getPendingQueueSize()
        if (queueSize > 0) {
            LL.d(TAG, "主页停留满 ${HOME_PAGE_FLUSH_DELAY_MS}ms 就绪触发批量合并上报: total=$queueSize")
            flushAllQueues()
        }
    }

    // Each queue is copied and cleared under its own lock, and null marks an empty queue. The
    // copies are then handed to the worker for writing outside the locks, so producers never wait
    // on disk.
    private fun persistAllQueuesToDisk(context: Context) {
        val eventsToFlush = synchronized(eventQueue) {
            if (eventQueue.isEmpty()) return@synchronized null
            val copy = ArrayList(eventQueue)
            eventQueue.clear()
            copy
        }
        val tracksToFlush = synchronized(pageTrackQueue) {
            if (pageTrackQueue.isEmpty()) return@synchronized null
            val copy = ArrayList(pageTrackQueue)
            pageTrackQueue.clear()
            copy
        }
        if (!eventsToFlush.isNullOrEmpty()) {
            saveOfflineEvents(context, eventsToFlush)
        }
        if (!tracksToFlush.isNullOrEmpty()) {
            saveOfflinePageTracks(context, tracksToFlush)
        }
    }

    // Each size is read under its own lock. The sum is not one snapshot of both queues, which is
    // enough for threshold checks.
    private fun getPendingQueueSize(): Int {
        val eventSize = synchronized(eventQueue) { eventQueue.size }
        val trackSize = synchronized(pageTrackQueue) { pageTrackQueue.size }
        return eventSize + trackSize
    }

    // compareAndSet lets only the first call proceed, so the callbacks are registered once even if
    // init is called again.
    fun init(application: Application) {
        if (isInitialized.compareAndSet(false, true)) {
            try {
                // 同步缓存中持久化的开关状态
                AnGuoParams.getNetWorkParams()?.let { param ->
                    isTrackingEnabled.set(param.track_switch == 1)
                }

                // 注册生命周期监听
                application.registerActivityLifecycleCallbacks(this)

                LL.d(TAG, "AppTracker initialized successfully with trackingEnabled=${isTrackingEnabled.get()}")

                // 进程初始化时，如果隐私政策已同意且处于前台，将硬盘上所有累积的离线事件批量上报
                if (AnGuo.isAgreePrivacyPolicy && isForeground()) {
                    // This sends only stored event files. Page-track files, crash logs and stored
                    // seconds wait for flushOnResume.
                    flushOfflinePendingEvents(application)
                }
            } catch (e: Exception) {
                LL.e(TAG, "AppTracker init observer error: ${e.message}")
            }
        }
    }

    /**
     * 检查 App 是否处于前台或可见状态
     */
    fun isForeground(): Boolean {
        // Example: two activities started and one stopped leaves 1, so the app is still in the
        // foreground.
        return startedActivityCount.get() > 0
    }

    /**
     * 统一更新打点开关（同步到 Tracker 内部原子布尔控制器）
     */
    fun setTrackingEnabled(enabled: Boolean) {
        // getAndSet returns the old value, so only a real change acts. Disabling cancels the
        // heartbeat and home flush and discards queued items without saving them. Enabling only
        // logs, and the heartbeat restarts on the next return to the foreground.
        val oldValue = isTrackingEnabled.getAndSet(enabled)
        if (oldValue != enabled) {
            LL.d(TAG, "Tracking switch changed: $oldValue -> $enabled")
            if (!enabled) {
                stopHeartbeatTimer()
                synchronized(eventQueue) { eventQueue.clear() }
                synchronized(pageTrackQueue) { pageTrackQueue.clear() }
            }
        }
    }

    /**
     * 全局生命周期：Activity 启动（前台可见）
     */
    override fun onActivityStarted(activity: Activity) {
        // Counted before the checks, as onActivityStopped counts every stop: pages started before
        // consent would otherwise take the count below zero when they stop.
        val started = startedActivityCount.incrementAndGet()
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return

        // The count only moves from 0 to 1 on a return from the background, so the session,
        // heartbeat and resume-flush logic below runs once per foreground period, not once per
        // Activity. The first page started after consent opens the first session (the consent
        // page was already counted).
        if (started == 1 || sessionStartTime == 0L) {
            // 从后台返回前台
            val currentTime = System.currentTimeMillis()
            // When lastBackgroundTime is still 0 this is the whole epoch time, but the
            // quick-resume check below also needs lastBackgroundTime > 0.
            val offlineDuration = currentTime - lastBackgroundTime
            startHeartbeatTimer()

            // 引入 30 秒超时会话机制
            val isQuickResume = lastBackgroundTime > 0 && offlineDuration < SESSION_TIMEOUT_MS

            // Example: back 20 s after going to the background gives 20000 < 30000, so the session
            // id is kept. Back after 45 s, a new id is drawn and a launch report is sent.
            if (isQuickResume) {
                // 1. 快速切换到后台再切回前台
                // 继续沿用前一个 currentSessionId，属于同一个活跃会话!
                LL.d(TAG, "Quick resume detected (${offlineDuration}ms < 30s), keep current session: $currentSessionId")
                // Only the start time moves. The previous stretch's seconds were already saved at
                // the last stop, so they are not counted twice.
                sessionStartTime = currentTime
            } else {
                // 2. 超过 30 秒后切回，开始新会话!
                currentSessionId = UUID.randomUUID().toString()
                sessionStartTime = currentTime

                // 启动时上报 (at consent AnGuo.initSdk has already sent this session's report)
                if (started == 1) {
                    // A zero duration omits duration_seconds from the launch body. Stored seconds
                    // go in their own report from flushOnResume.
                    reportLaunch(0L)
                }
            }

            // 延迟 3000 毫秒后再冲刷离线日志
            val appContext = activity.applicationContext
            // This posted lambda is not kept, so stopHeartbeatTimer cannot cancel it.
            // flushOnResume re-checks foreground itself when it runs.
            mainHandler.postDelayed({
                flushOnResume(appContext)
            }, 3000L)
        }
    }

    /**
     * 全局生命周期：Activity 停止（进入后台）
     */
    override fun onActivityStopped(activity: Activity) {
        // Only the stop that brings the count to 0 runs this block. Stops between activities leave
        // the count positive.
        if (startedActivityCount.decrementAndGet() == 0) {
            // 应用完全进入后台
            lastBackgroundTime = System.currentTimeMillis()
            // Whole seconds since the session started, at least 1 once a session exists. Example:
            // 1500 ms gives 1. A quick resume moves sessionStartTime to the resume time, so this
            // measures only the latest foreground stay. It is 0 if no session was ever started.
            val duration = if (sessionStartTime > 0) {
                ((lastBackgroundTime - sessionStartTime) / 1000L).coerceAtLeast(1L)
            } else {
                0L
            }
            // Cancels both the heartbeat and any pending home flush, so no timer posts data while
            // the app is in the background.
            stopHeartbeatTimer()

            // Stay seconds are kept only while tracking is on. They accumulate in MMKV across
            // several background trips until the next resume flush.
            if (duration > 0 && isTrackingEnabled.get() && AnGuo.isAgreePrivacyPolicy) {
                // 后台时【绝不直接发网络】，仅将会话停留时长持久化到本地 MMKV
                // 等用户下次回到前台 (onActivityStarted) 时，再统一补发！
                LL.d(TAG, "App entered background, session stay duration: ${duration}s (saved to offline cache, will report when resuming foreground)")
                savePendingSessionStayDuration(duration)
            }

            // Queues go to disk whether or not tracking is on. After a disable they are already
            // empty and nothing is written.
            if (AnGuo.isAgreePrivacyPolicy) {
                val appContext = activity.applicationContext
                persistAllQueuesToDisk(appContext)
            }
        }
    }

    // Removing first keeps at most one heartbeat pending, however many times the app comes to the
    // foreground.
    private fun startHeartbeatTimer() {
        mainHandler.removeCallbacks(heartbeatRunnable)
        mainHandler.postDelayed(heartbeatRunnable, FOREGROUND_HEARTBEAT_INTERVAL_MS)
    }

    private fun stopHeartbeatTimer() {
        mainHandler.removeCallbacks(heartbeatRunnable)
        homeFlushRunnable?.let { mainHandler.removeCallbacks(it) }
    }

    /**
     * 累加并持久化单次停留时长到 MMKV
     */
    private fun savePendingSessionStayDuration(durationSeconds: Long) {
        // Adds to any seconds not yet reported. Example: 40 stored plus 25 gives 65. If MMKV
        // throws, the new seconds are dropped silently.
        if (durationSeconds <= 0) return
        try {
            val mmkv = MMKV.defaultMMKV()
            val oldDuration = mmkv.decodeLong(KEY_PENDING_SESSION_DURATION, 0L)
            val newDuration = oldDuration + durationSeconds
            mmkv.encode(KEY_PENDING_SESSION_DURATION, newDuration)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 上报启动日志（可附带累计停留时长）
     * 在单线程池中异步上报。
     */
    fun reportLaunch(durationSeconds: Long = 0L) {
        // In the background nothing is sent, and a positive duration is put back into MMKV for the
        // next resume. The worker casts the context to Application, so AGBase.mContext must be the
        // Application object.
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        val context = AGBase.mContext ?: return
        if (!isForeground()) {
            LL.d(TAG, "reportLaunch ignored in background (durationSeconds=$durationSeconds)")
            if (durationSeconds > 0) {
                savePendingSessionStayDuration(durationSeconds)
            }
            return
        }

        // 在单线程池中异步派发
        trackerExecutor.execute {
            sendLaunchReport(context as Application, durationSeconds)
        }
    }

    private fun sendLaunchReport(application: Application, durationSeconds: Long) {
        try {
            // Re-checked on the worker because the task may run after the app has left the
            // foreground.
            if (!AnGuo.isAgreePrivacyPolicy || !isForeground()) {
                LL.d(TAG, "reportLaunch worker ignored: app is in background or privacy not agreed")
                return
            }

            // launch 日志上报也要求必须拿到 device_id，没获取到就不发送
            val deviceId = DeviceUtils.getUniqueDeviceId(application)
            // With no device id nothing is sent or stored, so any durationSeconds passed in does
            // not reach the server.
            if (deviceId.isBlank()) {
                return
            }

            val channel = AGChannelUtils.getChannel()
            val packageName = application.packageName ?: ""
            val appVersion = try {
                application.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
            } catch (e: Exception) {
                ""
            }
            val osVersion = Build.VERSION.RELEASE ?: ""
            val brand = Build.MODEL ?: ""
            var userId = 0L
            try {
                val params = AGV2UserUtils.getLoginParams()
                // Missing login params, a missing user_id or a non-numeric user_id all give 0. Any
                // exception is swallowed and leaves 0.
                userId = params?.user_id?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                // ignore
            }

            // 提取手机号作为标识
            var phone = ""
            try {
                phone = AGV2UserUtils.getLoginPhone()
            } catch (e: Exception) {
                // ignore
            }

            val jsonBody = JSONObject().apply {
                put("app_name", packageName)
                val appKey = PackageMappingUtils.getAppKey()
                if (!appKey.isBlank()) {
                    put("app_key", appKey)
                }
                put("platform", PackageMappingUtils.getPlatform())
                // Adds device_id and the raw ids only while the app is still in the foreground.
                // Otherwise the body goes out without them.
                populateDeviceIdentifiers(application, this)
                put("user_id", userId)
                if (!phone.isBlank()) {
                    put("phone", phone)
                }
                put("channel", channel)
                put("version", appVersion)
                put("os_version", osVersion)
                put("model", brand)
                if (durationSeconds > 0) {
                    put("duration_seconds", durationSeconds)
                }
            }

            val mediaType = "application/json; charset=utf-8".toMediaType()
            val body = jsonBody.toString().toRequestBody(mediaType)

            // Trimming trailing slashes keeps the path from doubling them when the base ends in
            // '/'.
            val baseUrl = ServerUrlConfig.getOverrideGoBaseUrl().trimEnd('/')
            val url = "$baseUrl/api/v1/stat/launch"

            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()

            // The call is asynchronous on OkHttp's own threads. A launch report that fails is only
            // logged and is neither retried nor written to disk.
            AGOkHttpUtils.getOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LL.w(TAG, "Report launch network failed: ${e.message}")
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response body on both branches, which OkHttp requires to
                    // release the connection.
                    response.use {
                        if (it.isSuccessful) {
                            LL.d(TAG, "Report launch success: $packageName, channel: $channel, phone: $phone")
                        } else {
                            LL.w(TAG, "Report launch server response code: ${it.code}")
                        }
                    }
                }
            })
        } catch (e: Exception) {
            LL.e(TAG, "Report launch exception: ${e.message}")
        }
    }

    /**
     * 获取并清空持久化存储中的启动停留累计时长
     */
    private fun consumePendingSessionStayDuration(): Long {
        // Reads and resets in one step, so the same seconds are not reported twice. On an
        // exception it returns 0 and leaves the stored value for a later try.
        return try {
            val mmkv = MMKV.defaultMMKV()
            val duration = mmkv.decodeLong(KEY_PENDING_SESSION_DURATION, 0L)
            if (duration > 0) {
                mmkv.encode(KEY_PENDING_SESSION_DURATION, 0L) // 清零
            }
            duration
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * 兼容 Compose 场景，手动同步进入页面
     */
    fun trackPageEnter(pageName: String, pageTitle: String = "", extraInfo: String = "") {
        // Composable pages report explicitly because they have no Activity callbacks. Entering the
        // same pageName twice keeps only the latest enter time.
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        val currentTime = System.currentTimeMillis()
        composeResumeTimes[pageName] = currentTime
        reportSinglePageTrack(pageName, pageTitle.ifBlank { resolvePredefinedTitle(pageName) }, "enter", currentTime, currentTime, 0, extraInfo)
    }

    /**
     * 兼容 Compose 场景，手动同步离开页面
     */
    fun trackPageLeave(pageName: String, pageTitle: String = "", extraInfo: String = "") {
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        val currentTime = System.currentTimeMillis()
        // A leave without a recorded enter is treated as having entered 1000 ms ago, so it reports
        // 1 s. Example: enter at 10000 and leave at 12500 gives 1500 ms after integer division?
        // No: 2500 ms, which gives 2.
        val enterTime = composeResumeTimes.remove(pageName) ?: (currentTime - 1000L)
        val duration = ((currentTime - enterTime) / 1000L).coerceAtLeast(1L)
        reportSinglePageTrack(pageName, pageTitle.ifBlank { resolvePredefinedTitle(pageName) }, "leave", enterTime, currentTime, duration, extraInfo)
    }

    // 记录 Compose 页面进入时间
    private val composeResumeTimes = ConcurrentHashMap<String, Long>()

    /**
     * 上报单页面轨迹访问数据
     */
    fun reportSinglePageTrack(
        pageName: String,
        pageTitle: String,
        action: String = "view",
        enterTime: Long,
        leaveTime: Long,
        durationSeconds: Long,
        extraInfo: String = ""
    ) {
        // Every track, whether from Activity callbacks or Compose calls, goes through this path.
        // Gated on the same two flags.
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return

        val track = JSONObject().apply {
            put("page_name", pageName)
            put("page_title", pageTitle)
            put("action", action)
            put("enter_time", enterTime)
            put("leave_time", leaveTime)
            put("duration_seconds", durationSeconds)
            if (extraInfo.isNotBlank()) {
                put("extra_info", extraInfo)
            }
        }

        // Dropping the oldest entry when full keeps memory bounded. The newest visits win over old
        // unsent ones.
        synchronized(pageTrackQueue) {
            if (pageTrackQueue.size >= MAX_EVENT_QUEUE_SIZE) {
                pageTrackQueue.removeAt(0)
            }
            pageTrackQueue.add(track)
        }

        LL.d(TAG, "页面轨迹已缓冲: $pageTitle ($pageName) [$action], 待发轨迹: ${pageTrackQueue.size}, 总待发: ${getPendingQueueSize()}")

        val queueSize = getPendingQueueSize()
        // The threshold counts both queues together. In the background nothing is sent here, and
        // the items wait for persistAllQueuesToDisk at the next stop.
        if (queueSize >= BATCH_FLUSH_THRESHOLD) {
            if (isForeground()) {
                flushAllQueues()
            }
        }
    }

    // Builds one event stamped with the client time and appends it to the bounded eventQueue.
    // immediate flushes only the event queue, and in the background it writes both queues to disk.
    // Otherwise the combined threshold decides.
    fun trackEvent(category: String, eventName: String, params: Map<String, Any>? = null, immediate: Boolean = false) {
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        val currentTime = System.currentTimeMillis()
        val event = JSONObject().apply {
            put("event_category", category)
            put("event_name", eventName)
            put("client_time", currentTime)
            if (!params.isNullOrEmpty()) {
                val paramsObj = JSONObject()
                params.forEach { (key, value) ->
                    paramsObj.put(key, value)
                }
                put("params", paramsObj)
            }
        }
        synchronized(eventQueue) {
            if (eventQueue.size >= MAX_EVENT_QUEUE_SIZE) {
                eventQueue.removeAt(0)
            }
            eventQueue.add(event)
        }
        LL.d(TAG, "Track event queued: [$category] $eventName, queueSize=${eventQueue.size}, immediate=$immediate")
        if (immediate) {
            flushEventQueue()
        } else {
            val queueSize = getPendingQueueSize()
            if (queueSize >= BATCH_FLUSH_THRESHOLD) {
                if (isForeground()) {
                    flushAllQueues()
                }
            }
        }
    }

    fun trackEvent(eventName: String, params: Map<String, Any>? = null) {
        // Uses the "custom" category, is never immediate, and relies on the batching threshold or
        // timers.
        trackEvent("custom", eventName, params)
    }

    // type defaults to action, so the event name is "auth_" plus type. success is added only when
    // non-null, and extra is applied last, so it overrides method or success with the same key.
    fun trackAuthEvent(
        action: String = "",
        method: String = "",
        extra: Map<String, Any>? = null,
        immediate: Boolean = true,
        type: String = action,
        success: Boolean? = null
    ) {
        val params = HashMap<String, Any>()
        success?.let { params["success"] = it }
        if (method.isNotBlank()) {
            params["method"] = method
        }
        extra?.let { params.putAll(it) }
        trackEvent("auth", "auth_$type", params, immediate)
    }

    // Only currency, extraData and allowInsert are read. Their defaults copy payType, extra and
    // immediate, so a caller passing both names gets the later one. price is added only when above
    // 0.
    fun trackVipEvent(
        action: String,
        goodsId: String = "",
        price: Double = 0.0,
        payType: String = "",
        extra: Map<String, Any>? = null,
        immediate: Boolean = true,
        // PayHandler passes the pay type, the extra values and immediate under these names.
        currency: String = payType,
        extraData: Map<String, Any>? = extra,
        allowInsert: Boolean = immediate,
    ) {
        val params = HashMap<String, Any>()
        if (goodsId.isNotBlank()) params["goods_id"] = goodsId
        if (price > 0) params["price"] = price
        if (currency.isNotBlank()) params["pay_type"] = currency
        extraData?.let { params.putAll(it) }
        trackEvent("vip", "vip_$action", params, allowInsert)
    }

    // Zero points and blank reasons are left out. Points events are always batched, never
    // immediate.
    fun trackPointsEvent(action: String, points: Int = 0, reason: String = "", extra: Map<String, Any>? = null) {
        val params = HashMap<String, Any>()
        if (points != 0) params["points"] = points
        if (reason.isNotBlank()) params["reason"] = reason
        extra?.let { params.putAll(it) }
        trackEvent("points", "points_$action", params, false)
    }

    // Only the "click" action flushes immediately. extra is applied after ad_type and ad_id, so it
    // can replace them.
    fun trackAdEvent(adType: String, action: String, adId: String = "", extra: Map<String, Any>? = null) {
        val params = HashMap<String, Any>().apply {
            put("ad_type", adType)
            if (adId.isNotBlank()) put("ad_id", adId)
            extra?.let { putAll(it) }
        }
        trackEvent("ad", "ad_$action", params, action == "click")
    }

    // params and important are the values read. They default to extra and immediate, so either
    // pair of names works for callers.
    fun trackUpdateEvent(
        action: String,
        currentVersion: String = "",
        targetVersion: String = "",
        extra: Map<String, Any>? = null,
        immediate: Boolean = false,
        params: Map<String, Any>? = extra, important: Boolean = immediate,
    ) {
        val data = HashMap<String, Any>()
        if (currentVersion.isNotBlank()) data["current_version"] = currentVersion
        if (targetVersion.isNotBlank()) data["target_version"] = targetVersion
        params?.let { data.putAll(it) }
        trackEvent("upgrade", "update_$action", data, important)
    }

    // Reports a leave only when a resume time was recorded for this instance. The duration is in
    // whole seconds, at least 1. Removing the entry also resets the resume debounce.
    override fun onActivityPaused(activity: Activity) {
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        val currentTime = System.currentTimeMillis()
        val enterTime = activityResumeTimes.remove(activity)
        if (enterTime != null) {
            val duration = ((currentTime - enterTime) / 1000L).coerceAtLeast(1L)
            val pageName = activity.javaClass.simpleName
            val pageTitle = resolvePageTitle(activity)
            reportSinglePageTrack(pageName, pageTitle, "leave", enterTime, currentTime, duration)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        val currentTime = System.currentTimeMillis()
        val lastResumeTime = activityResumeTimes[activity] ?: 0L
        // A missing entry gives 0, so the difference is huge and the resume is tracked. Only a
        // second resume within 500 ms without a pause in between is skipped.
        if (currentTime - lastResumeTime < 500L) return

        activityResumeTimes[activity] = currentTime
        val pageName = activity.javaClass.simpleName
        val pageTitle = resolvePageTitle(activity)
        reportSinglePageTrack(pageName, pageTitle, "enter", currentTime, currentTime, 0)

        // Home pages schedule the 2 s ready flush on each tracked resume.
        if (isHomePage(pageName)) {
            scheduleHomeReadyFlush(activity.applicationContext)
        }
    }

    // Tries, in order: the pageTitle of AGBaseActivity, the support action bar title, the window
    // title, and the manifest label of the Activity. The last two are skipped when they equal the
    // package name or the app label. The fallback is the fixed table.
    fun resolvePageTitle(activity: Activity): String {
        try {
            if (activity is AGBaseActivity) {
                val title = activity.pageTitle
                if (!title.isNullOrBlank()) return title
            }
            if (activity is AppCompatActivity) {
                val supportTitle = activity.supportActionBar?.title?.toString()
                if (!supportTitle.isNullOrBlank()) return supportTitle
            }
            val pm = activity.packageManager
            val directTitle = activity.title?.toString()
            val appName = pm.getApplicationLabel(activity.applicationInfo)?.toString() ?: ""
            if (!directTitle.isNullOrBlank() && directTitle != activity.packageName && directTitle != appName) {
                return directTitle
            }
            // getActivityInfo can throw when the component is not found. The catch below then
            // sends the lookup to the fixed table.
            val activityInfo = pm.getActivityInfo(activity.componentName, 0)
            val visibleName = activityInfo.loadLabel(pm)?.toString()
            if (!visibleName.isNullOrBlank() && visibleName != activity.packageName && visibleName != appName) {
                return visibleName
            }
        } catch (e: Exception) {
            // ignore
        }
        return resolvePredefinedTitle(activity.javaClass.simpleName)
    }

    // Maps known class or screen names to display titles. Any other name comes back unchanged,
    // e.g. "ProfileActivity" stays "ProfileActivity".
    fun resolvePredefinedTitle(pageName: String): String {
        return when (pageName) {
            "MainActivity" -> "首页"
            "MainScreen" -> "首页大厅"
            "SettingActivity" -> "设置"
            "SettingScreen" -> "设置"
            "LoginActivity" -> "用户登录"
            "LoginScreen" -> "用户登录"
            "AGLoginActivity" -> "用户登录"
            "AboutActivity" -> "关于我们"
            "AboutScreen" -> "关于我们"
            "AGAboutComposeActivity" -> "关于我们"
            "FeedbackActivity" -> "意见反馈"
            "FeedbackScreen" -> "意见反馈"
            "PolicyAgreementActivity" -> "隐私政策与协议"
            "SplashActivity" -> "启动页"
            "AGNewSplashActivity" -> "开屏页"
            "SplashPangolinActivity" -> "开屏广告"
            "HistoryActivity" -> "历史记录"
            "HistoryScreen" -> "历史记录"
            "RouletteScreen" -> "大转盘"
            "CoinScreen" -> "抛硬币"
            "DiceScreen" -> "掷骰子"
            "DrawScreen" -> "抽签"
            "SceneActivity" -> "场景模式"
            "SceneScreen" -> "场景模式"
            "SimpleNumberActivity" -> "基础随机数"
            "SimpleNumberScreen" -> "基础随机数"
            "ComplexNumberActivity" -> "高级随机数"
            "ComplexNumberScreen" -> "高级随机数"
            "CustomNumberActivity" -> "自定义数字"
            "CustomNumberScreen" -> "自定义数字"
            "VipActivity" -> "VIP会员"
            "VipScreen" -> "VIP会员"
            "AGVipActivity" -> "VIP会员"
            "WebActivity" -> "网页浏览"
            "AGWebActivity" -> "网页浏览"
            else -> pageName
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Drops the resume time even if no pause was seen, so a destroyed instance never reports a
        // leave.
        activityResumeTimes.remove(activity)
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    // In the background, both queues go to disk instead. In the foreground, events are copied and
    // cleared under the lock, then posted on the worker. Items leave the queue before the send, so
    // the failure paths must write them back to disk.
    fun flushEventQueue() {
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        val context = AGBase.mContext ?: return
        if (!isForeground()) {
            LL.d(TAG, "flushEventQueue called in background, persisting to offline disk")
            persistAllQueuesToDisk(context)
            return
        }
        val eventsToFlush: ArrayList<JSONObject>
        synchronized(eventQueue) {
            if (eventQueue.isEmpty()) return
            eventsToFlush = ArrayList(eventQueue)
            eventQueue.clear()
        }
        trackerExecutor.execute {
            postEventsWithFallback(context, eventsToFlush)
        }
    }

    // Page tracks go first, then events. Each becomes its own worker task and its own request.
    fun flushAllQueues() {
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        if (!isForeground()) return
        flushPageTrackQueue()
        flushEventQueue()
    }

    // Runs 3 s after a return to the foreground. It sends event files, then page-track files, then
    // crash logs, then the stored seconds. The seconds are consumed from MMKV before reportLaunch,
    // which saves them again if the app is by then in the background.
    internal fun flushOnResume(context: Context) {
        if (!isForeground() || !AnGuo.isAgreePrivacyPolicy) return
        // 1. 上报离线持久化的 JSON 事件到服务端
        flushOfflinePendingEvents(context)
        // 2. 上报离线持久化的 JSON 页面轨迹到服务端
        flushOfflinePendingPageTracks(context)
        // 3. 上报离线未发布的崩溃捕获日志 (由 JustOneNet 处理)
        JustOneNet.flushOfflineCrashLogs(context)
        // 4. 上报后台累积的停留时长 (保存在 MMKV 中的，合并上报)
        val pendingSecs = consumePendingSessionStayDuration()
        if (pendingSecs > 0) {
            reportLaunch(pendingSecs)
        }
    }

    // Runs on the worker. In the background the batch is saved to disk, not sent. With no device
    // id the batch is dropped.
    private fun postEventsWithFallback(context: Context, events: List<JSONObject>) {
        if (!AnGuo.isAgreePrivacyPolicy) return
        if (!isForeground()) {
            LL.d(TAG, "postEventsWithFallback called in background, saving ${events.size} events to offline disk")
            saveOfflineEvents(context, events)
            return
        }
        val deviceId = DeviceUtils.getUniqueDeviceId(context)
        if (deviceId.isBlank()) {
            return
        }

        try {
            val packageName = context.packageName ?: ""
            
            val userId = try {
                AGV2UserUtils.getLoginParams()?.user_id?.toLongOrNull() ?: 0L
            } catch (e: Exception) { 0L }

            val phone = try {
                AGV2UserUtils.getLoginPhone()
            } catch (e: Exception) { "" }

            val channel = AGChannelUtils.getChannel()
            val appVersion = try {
                context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
            } catch (e: Exception) { "" }
            val osVersion = Build.VERSION.RELEASE ?: ""
            val brand = Build.MODEL ?: ""

            val eventsArray = JSONArray()
            events.forEach { eventsArray.put(it) }

            val jsonBody = JSONObject().apply {
                put("app_name", packageName)
                val appKey = PackageMappingUtils.getAppKey()
                if (!appKey.isBlank()) {
                    put("app_key", appKey)
                }
                put("platform", PackageMappingUtils.getPlatform())
                populateDeviceIdentifiers(context, this)
                put("user_id", userId)
                if (!phone.isBlank()) {
                    put("phone", phone)
                }
                put("channel", channel)
                put("version", appVersion)
                put("os_version", osVersion)
                put("model", brand)
                put("events", eventsArray)
            }

            val mediaType = "application/json; charset=utf-8".toMediaType()
            val body = jsonBody.toString().toRequestBody(mediaType)
            val baseUrl = ServerUrlConfig.getOverrideGoBaseUrl().trimEnd('/')
            val url = "$baseUrl/api/v1/stat/event"

            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()

            // A network failure or a non-2xx code writes the same batch back to disk as a new
            // file, so it is sent again on the next resume flush.
            AGOkHttpUtils.getOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LL.w(TAG, "Flush events network failed: ${e.message}, saving ${events.size} to offline disk")
                    saveOfflineEvents(context, events)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (it.isSuccessful) {
                            LL.d(TAG, "Flush events success: count=${events.size}")
                        } else {
                            LL.w(TAG, "Flush events response error code: ${it.code}, saving to offline disk")
                            saveOfflineEvents(context, events)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Errors building the request also send the batch back to disk, so it is not lost.
            LL.e(TAG, "Flush events exception: ${e.message}")
            saveOfflineEvents(context, events)
        }
    }

    // Runs on the worker. The file name joins the millisecond time with a random UUID, so two
    // writes in the same millisecond do not collide. Only one oldest file is deleted per write.
    internal fun writeOfflineEvents(context: Context, events: List<JSONObject>) {
        try {
            val offlineDir = File(context.filesDir, "ag_tracker_offline")
            if (!offlineDir.exists()) {
                offlineDir.mkdirs()
            }
            // listFiles returns null when the directory cannot be listed, and that is treated as
            // no files.
            val files = offlineDir.listFiles { it -> it.name.startsWith("events_") && it.extension == "json" } ?: emptyArray()
            if (files.size >= MAX_OFFLINE_FILES) {
                files.sortedBy { it.lastModified() }.firstOrNull()?.delete()
            }
            val eventsArray = JSONArray()
            events.forEach { eventsArray.put(it) }
            val file = File(offlineDir, "events_${System.currentTimeMillis()}_${UUID.randomUUID()}.json")
            file.writeText(eventsArray.toString())
            LL.d(TAG, "Saved ${events.size} offline events to disk: ${file.name}")
        } catch (e: Exception) {
            LL.w(TAG, "Failed to save offline events: ${e.message}")
        }
    }

    // Processes files oldest first and deletes each before posting its events. A failed post
    // writes a fresh file. A parse error ends the whole pass, and files not yet reached stay for
    // the next resume.
    internal fun flushOfflineEventFiles(context: Context) {
        try {
            val offlineDir = File(context.filesDir, "ag_tracker_offline")
            if (!offlineDir.exists()) return
            val files = offlineDir.listFiles { it -> it.name.startsWith("events_") && it.extension == "json" } ?: return
            if (files.isEmpty()) return
            LL.d(TAG, "Found ${files.size} offline event files, preparing to flush")
            for (file in files.sortedBy { it.lastModified() }) {
                val content = file.readText()
                if (content.isBlank()) {
                    file.delete()
                    continue
                }
                val eventsArray = JSONArray(content)
                val events = mutableListOf<JSONObject>()
                for (i in 0 until eventsArray.length()) {
                    events.add(eventsArray.getJSONObject(i))
                }
                if (events.isNotEmpty()) {
                    file.delete()
                    // This runs on the worker itself. The HTTP call inside is enqueued, so the
                    // loop does not wait for each response.
                    postEventsWithFallback(context, events)
                } else {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            LL.w(TAG, "Error flushing offline events: ${e.message}")
        }
    }

    internal fun flushOfflinePageTrackFiles(context: Context) {
        try {
            val offlineDir = File(context.filesDir, "ag_tracker_offline")
            if (!offlineDir.exists()) return
            val files = offlineDir.listFiles { it -> it.name.startsWith("pagetracks_") && it.extension == "json" } ?: return
            if (files.isEmpty()) return
            LL.d(TAG, "Found ${files.size} offline page track files, preparing to flush")
            for (file in files.sortedBy { it.lastModified() }) {
                val content = file.readText()
                if (content.isBlank()) {
                    file.delete()
                    continue
                }
                val tracksArray = JSONArray(content)
                val tracks = mutableListOf<JSONObject>()
                for (i in 0 until tracksArray.length()) {
                    tracks.add(tracksArray.getJSONObject(i))
                }
                if (tracks.isNotEmpty()) {
                    file.delete()
                    postPageTracksWithFallback(context, tracks)
                } else {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            LL.w(TAG, "Error flushing offline page tracks: ${e.message}")
        }
    }

    // Sends stored event files only in the foreground, once a device id exists. The file pass runs
    // on the worker, behind any disk writes already queued there.
    fun flushOfflinePendingEvents(context: Context) {
        if (!AnGuo.isAgreePrivacyPolicy) return
        if (!isForeground()) {
            LL.d(TAG, "flushOfflinePendingEvents ignored in background")
            return
        }
        val deviceId = DeviceUtils.getUniqueDeviceId(context)
        if (deviceId.isBlank()) {
            return
        }
        trackerExecutor.execute {
            flushOfflineEventFiles(context)
        }
    }

    // Same copy-clear-post flow as flushEventQueue, for pageTrackQueue. In the background it also
    // writes the event queue to disk.
    fun flushPageTrackQueue() {
        if (!isTrackingEnabled.get() || !AnGuo.isAgreePrivacyPolicy) return
        val context = AGBase.mContext ?: return
        if (!isForeground()) {
            LL.d(TAG, "flushPageTrackQueue called in background, persisting to offline disk")
            persistAllQueuesToDisk(context)
            return
        }
        val tracksToFlush: ArrayList<JSONObject>
        synchronized(pageTrackQueue) {
            if (pageTrackQueue.isEmpty()) return
            tracksToFlush = ArrayList(pageTrackQueue)
            pageTrackQueue.clear()
        }
        trackerExecutor.execute {
            postPageTracksWithFallback(context, tracksToFlush)
        }
    }

    // Same fallback rules as postEventsWithFallback. The body has no channel, version, os_version
    // or model fields.
    private fun postPageTracksWithFallback(context: Context, tracks: List<JSONObject>) {
        if (!AnGuo.isAgreePrivacyPolicy) return
        if (!isForeground()) {
            LL.d(TAG, "postPageTracksWithFallback called in background, saving ${tracks.size} tracks to offline disk")
            saveOfflinePageTracks(context, tracks)
            return
        }
        val deviceId = DeviceUtils.getUniqueDeviceId(context)
        if (deviceId.isBlank()) {
            return
        }

        try {
            val packageName = context.packageName ?: ""
            
            val userId = try {
                AGV2UserUtils.getLoginParams()?.user_id?.toLongOrNull() ?: 0L
            } catch (e: Exception) { 0L }

            val phone = try {
                AGV2UserUtils.getLoginPhone()
            } catch (e: Exception) { "" }

            val tracksArray = JSONArray()
            tracks.forEach { tracksArray.put(it) }

            val jsonBody = JSONObject().apply {
                put("app_name", packageName)
                val appKey = PackageMappingUtils.getAppKey()
                if (!appKey.isBlank()) {
                    put("app_key", appKey)
                }
                put("platform", PackageMappingUtils.getPlatform())
                populateDeviceIdentifiers(context, this)
                put("user_id", userId)
                if (!phone.isBlank()) {
                    put("phone", phone)
                }
                put("tracks", tracksArray)
            }

            val mediaType = "application/json; charset=utf-8".toMediaType()
            val body = jsonBody.toString().toRequestBody(mediaType)
            val baseUrl = ServerUrlConfig.getOverrideGoBaseUrl().trimEnd('/')
            val url = "$baseUrl/api/v1/stat/page_track"

            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()

            AGOkHttpUtils.getOkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LL.w(TAG, "Flush page tracks network failed: ${e.message}, saving ${tracks.size} to offline disk")
                    saveOfflinePageTracks(context, tracks)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        if (it.isSuccessful) {
                            LL.d(TAG, "Flush page tracks success: count=${tracks.size}")
                        } else {
                            LL.w(TAG, "Flush page tracks response code: ${it.code}, saving to offline disk")
                            saveOfflinePageTracks(context, tracks)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            LL.e(TAG, "Flush page tracks exception: ${e.message}")
            saveOfflinePageTracks(context, tracks)
        }
    }

    // Mirrors writeOfflineEvents with the pagetracks_ prefix and its own limit of 10 files.
    internal fun writeOfflinePageTracks(context: Context, tracks: List<JSONObject>) {
        try {
            val offlineDir = File(context.filesDir, "ag_tracker_offline")
            if (!offlineDir.exists()) {
                offlineDir.mkdirs()
            }
            val files = offlineDir.listFiles { it -> it.name.startsWith("pagetracks_") && it.extension == "json" } ?: emptyArray()
            if (files.size >= MAX_OFFLINE_FILES) {
                files.sortedBy { it.lastModified() }.firstOrNull()?.delete()
            }
            val tracksArray = JSONArray()
            tracks.forEach { tracksArray.put(it) }
            val file = File(offlineDir, "pagetracks_${System.currentTimeMillis()}_${UUID.randomUUID()}.json")
            file.writeText(tracksArray.toString())
            LL.d(TAG, "Saved ${tracks.size} offline page tracks to disk: ${file.name}")
        } catch (e: Exception) {
            LL.w(TAG, "Failed to save offline page tracks: ${e.message}")
        }
    }

    // Page-track counterpart of flushOfflinePendingEvents, with the same foreground and device-id
    // preconditions.
    fun flushOfflinePendingPageTracks(context: Context) {
        if (!AnGuo.isAgreePrivacyPolicy) return
        if (!isForeground()) {
            LL.d(TAG, "flushOfflinePendingPageTracks ignored in background")
            return
        }
        val deviceId = DeviceUtils.getUniqueDeviceId(context)
        if (deviceId.isBlank()) {
            return
        }
        trackerExecutor.execute {
            flushOfflinePageTrackFiles(context)
        }
    }

    // Adds nothing in the background or without a device id. Otherwise device_id is always set,
    // and android_id, oaid and widevine_id are each added only when non-blank.
    private fun populateDeviceIdentifiers(context: Context, jsonBody: JSONObject) {
        if (!AnGuo.isAgreePrivacyPolicy || !isForeground()) return

        val deviceId = DeviceUtils.getUniqueDeviceId(context)
        if (deviceId.isBlank()) return

        jsonBody.put("device_id", deviceId)

        val androidId = DeviceUtils.getRawAndroidId(context)
        val oaid = DeviceUtils.getRawOAID(context)
        val widevineId = DeviceUtils.getRawWidevineId()

        if (!androidId.isBlank()) {
            jsonBody.put("android_id", androidId)
        }
        if (!oaid.isBlank()) {
            jsonBody.put("oaid", oaid)
        }
        if (!widevineId.isBlank()) {
            jsonBody.put("widevine_id", widevineId)
        }
    }

    // Hands the write to the worker, so callers on the main thread or OkHttp threads do no file
    // I/O. Empty lists are ignored.
    private fun saveOfflineEvents(context: Context, events: List<JSONObject>) {
        if (events.isEmpty()) return
        trackerExecutor.execute {
            writeOfflineEvents(context, events)
        }
    }

    // Page-track twin of saveOfflineEvents. Writes also queue on the worker, so they stay in order
    // with flushes already submitted.
    private fun saveOfflinePageTracks(context: Context, tracks: List<JSONObject>) {
        if (tracks.isEmpty()) return
        trackerExecutor.execute {
            writeOfflinePageTracks(context, tracks)
        }
    }
}
