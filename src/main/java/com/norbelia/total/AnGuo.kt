/*
 * Boots the shared framework and wires up the common screens. init sets the debug flag, context,
 * key-value storage and UI libraries, and picks the server domains. It then hands off to initSdk,
 * which runs third-party setup only once privacy consent is stored; before that it only queues the
 * caller's callback for a later call. The flags isShowVip and isShowAi, set in chained calls by
 * showVip, hideVip and showAi, feed the menu built by onCreateOptionsMenu and handled by
 * onOptionsItemSelected. Other members switch server domains, schedule a daily weather job, and
 * route launch to the consent page or to the main screen, whose class name startMain saves in MMKV
 * for getMainActivity.
 */
package com.norbelia.total

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.channel.XUpdateServiceImpl
import com.norbelia.total.dialog.AGPopupUtils
import com.norbelia.total.hander.CrashHandler
import com.norbelia.total.hander.ReleaseTree
import com.norbelia.total.net.AGOkHttpUtils
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.receiver.LanguageChangeReceiver
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.utils.AGLangUtils
import com.norbelia.total.utils.AGScanUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AppIconUtils
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.PackageMappingUtils
import com.norbelia.total.utils.QQLoginUtils
import com.norbelia.total.utils.ScreenUtil
import com.norbelia.total.utils.UmUtils
import com.norbelia.total.utils.WebInitUtils
import com.norbelia.total.worker.WeatherWorker
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import java.util.Calendar
import java.util.concurrent.TimeUnit
import net.gotev.uploadservice.UploadServiceConfig
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.hjq.toast.Toaster
import com.kongzue.dialogx.style.MaterialStyle
import com.scwang.smart.refresh.footer.ClassicsFooter
import timber.log.Timber

/**
 * As a Kotlin object, its state is process-wide, so a flag set by one screen is seen by every
 * later caller.
 */
object AnGuo {

    private const val TAG = "Anguo"

    /** SDK 核心组件是否已初始化，防止重复初始化 */
    @Volatile
    var isSdkInitialized: Boolean = false
        /**
         * Only initSdk sets this, and it does so before running any step, so a step that throws
         * still leaves the SDK marked initialized and is not retried.
         */
        private set

    /** 隐私同意前暂存的第三方 SDK 初始化回调队列 */
    private val pendingInitCallbacks = mutableListOf<() -> Unit>()

    /** 是否显示AI 菜单*/
    @Volatile
    @JvmStatic
    var isShowAi: Boolean = false
        /**
         * Read as the default of onCreateOptionsMenu's showAi argument at each call, so a change
         * affects only menus built afterwards.
         */
        private set

    /**
     * 是否显示VIP相关功能
     */
    @Volatile
    @JvmStatic
    var isShowVip: Boolean = true
        /**
         * Defaults to true; init turns it off for one specific package name, and both the menu
         * builder and the VIP click handler check it.
         */
        private set

    /**
     * Holds the receiver returned by LanguageChangeReceiver.register; it stays null if
     * registration threw.
     */
    private var languageReceiver: LanguageChangeReceiver? = null


    /**
     * 全局通知渠道ID
     */
    const val notificationChannelID = "TestChannel"


    /**
     * Notification channels exist only from API 26, so older releases skip this. initSdk calls
     * this before UploadServiceConfig.initialize, which is given the same channel ID.
     */
    private fun createNotificationChannel(context: Application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                notificationChannelID,
                "TestApp Channel",
                NotificationManager.IMPORTANCE_LOW,
            )
            ContextCompat.getSystemService(context, NotificationManager::class.java)
                ?.createNotificationChannel(channel)
        }
    }


    /**
     * Has the same effect as showVip(false) and returns the object itself, so calls such as
     * hideVip().showAi() can be chained.
     */
    @JvmStatic
    fun hideVip(): AnGuo {
        this.isShowVip = false
        return this
    }

    /**
     * Applies the global DialogX look: Material style, debug logging on, a theme that follows the
     * system, and 300 ms bottom slide animations for message dialogs.
     */
    private fun setDialogX(context: Application) {
        DialogX.init(context)
        DialogX.DEBUGMODE = true
        DialogX.globalStyle = MaterialStyle.style()
        //设置dialog动画
        MessageDialog.overrideEnterAnimRes = R.anim.anim_dialogx_bottom_enter
        MessageDialog.overrideExitAnimRes = R.anim.anim_dialogx_bottom_exit
        MessageDialog.overrideEnterDuration = 300
        MessageDialog.overrideExitDuration = 300
        DialogX.globalTheme = DialogX.THEME.AUTO
        // On large screens, dialogs are capped at 520 dp, converted to pixels for the current
        // density.
        if (ScreenUtil.isLargeScreen(context)) {
            DialogX.dialogMaxWidth = ScreenUtil.dp2px(context, 520)
        }
    }

    /**
     * With no argument it turns the AI menu on; it returns this for chaining.
     */
    @JvmStatic
    @JvmOverloads
    fun showAi(show: Boolean = true): AnGuo {
        this.isShowAi = show
        return this
    }

    //显示VIP相关功能
    @JvmStatic
    @JvmOverloads
    fun showVip(show: Boolean = true): AnGuo {
        this.isShowVip = show
        return this
    }

    // 1. 计算初始延迟
    fun calculateInitialDelay(): Long {
        // Returns the minutes until the next 01:00:00 local time, truncated by integer division.
        // Milliseconds keep their current value, so at 23:00 it gives 120, and at 00:59:30 the 30
        // 000 ms gap gives 0.
        val currentTime = Calendar.getInstance()
        val initialTime = currentTime.timeInMillis

        // 设置每天凌晨1点
        currentTime.set(Calendar.HOUR_OF_DAY, 1)
        currentTime.set(Calendar.MINUTE, 0)
        currentTime.set(Calendar.SECOND, 0)
        // 如果当前时间已经过了1点
        if (currentTime.timeInMillis < initialTime) {
            // 设置为第二天1点
            currentTime.add(Calendar.DAY_OF_MONTH, 1)
        }

        // 返回下一次执行时间与当前时间的差值（分钟）
        return (currentTime.timeInMillis - initialTime) / 60000
    }


    /**
     * Resolves the class that startMain saved under main_activity_name. If nothing was saved, the
     * empty name makes Class.forName throw ClassNotFoundException.
     */
    fun getMainActivity(): Class<*> {
        // 通过 MMKV 动态获取 main_activity_name
        val classNameString =
            MMKV.defaultMMKV().decodeString("main_activity_name", "")
        val mClass = Class.forName(
            classNameString?:""
        )
        return mClass
    }

    /**
     * 第一步：轻量级、全局级框架组件初始化，最后调用 initSdk。
     */
    fun init(
        context: Application,
        debug: Boolean? = null,
        doSomeThing: () -> Unit = {}
    ) {
        // 1. 如果没有显式传入，就尝试自动判定 debug 运行状态（通过 ApplicationInfo.FLAG_DEBUGGABLE）
        AGBase.mDebug = debug ?: run {
            // If reading the flags fails, the build counts as non-debug.
            runCatching {
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            }.getOrDefault(false)
        }
        // 2. 初始化基础上下文以及 MMKV 存储
        AGBase.mContext = context
        // One specific package name hides VIP features before anything reads isShowVip.
        if (context.packageName == "com.norbelia.market") {
            isShowVip = false
        }
        // MMKV must be initialized before any defaultMMKV call below, including the custom URL
        // read here and the consent check in initSdk.
        MMKV.initialize(context)

        // Each step has its own try, so one failing library does not stop the rest; failures are
        // only logged.
        try {
            PackageMappingUtils.initLocalConfig(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [PackageMappingUtils.initLocalConfig] failed: ${e.message}", e)
        }

        try {
            Toaster.init(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [Toaster.init] failed: ${e.message}", e)
        }

        try {
            AppTracker.init(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [AppTracker.init] failed: ${e.message}", e)
        }

        try {
            AGLangUtils.init(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [AGLangUtils.init] failed: ${e.message}", e)
        }

        try {
            languageReceiver = LanguageChangeReceiver.register(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [LanguageChangeReceiver.register] failed: ${e.message}", e)
        }

        try {
            DialogX.init(context)
            setDialogX(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [DialogX.init] failed: ${e.message}", e)
        }

        // 3. 域名配置引导：调试模式下优先从 MMKV 读取用户自定义的地址
        val customUrl: String? = run {
            // The override saved by showEnvSwitchDialog is used only in debug builds; release
            // builds ignore it and fall through to setToRelease.
            if (!AGBase.mDebug) return@run null
            try {
                MMKV.defaultMMKV()?.decodeString("ag_custom_base_url", null)
            } catch (e: Throwable) {
                null
            }
        }
        
        // A custom URL replaces both the Go base URL and the general base URL, and syncDomains
        // then pushes the change to the HTTP layer.
        if (!customUrl.isNullOrEmpty()) {
            ServerUrlConfig.setOverrideGoBaseUrl(customUrl)
            ServerUrlConfig.setOverrideBaseUrl(customUrl)
            AGOkHttpUtils.syncDomains()
        } else {
            // 4. 如果未自定义，则根据运行状态回退到默认环境域名
            if (AGBase.mDebug) {
                setToDebug()
            } else {
                setToRelease()
            }
        }

        // initSdk runs last so that it sees the debug flag and domains chosen above; before
        // consent it only queues doSomeThing.
        initSdk(context, doSomeThing)
    }

    /**
     * 第二步：用户同意《隐私政策》后初始化第三方 SDK；
     * 未同意时暂存回调，待同意后再执行。
     */
    @Synchronized
    fun initSdk(
        context: Application,
        doSomeThing: () -> Unit = {},
    ) {
        // Without consent, the callback is queued and isSdkInitialized stays false. A later call
        // made after consent then performs the full setup and drains the queue.
        if (!isAgreePrivacyPolicy()) {
            LL.e(TAG, "initSdk 拦截：用户尚未同意隐私政策，暂存初始化任务，禁止提前初始化第三方SDK")
            // The queue has its own lock on top of the method's object lock, and that lock guards
            // both adding and draining.
            synchronized(pendingInitCallbacks) {
                pendingInitCallbacks.add(doSomeThing)
            }
            return
        }

        // A repeat call after setup runs only its own callback, because the first full run already
        // drained the queued ones.
        if (isSdkInitialized) {
            LL.w(TAG, "initSdk 提示：SDK 已经初始化过，不再重复初始化核心组件")
            runCatching { doSomeThing.invoke() }.onFailure { e -> LL.e(TAG, "执行 initSdk 附加回调异常: ${e.message}") }
            return
        }
        // The flag is set before the steps run. The method is synchronized and reentrant on the
        // same thread, so a callback that calls initSdk again takes the early branch instead of
        // repeating setup.
        isSdkInitialized = true

        // 1. 初始化核心基类
        AGBase.init(context)

        // 2. 配置 Timber 调试输出
        try {
            // The choice of tree depends on mDebug, which init must already have set.
            if (AGBase.mDebug) {
                Timber.plant(Timber.DebugTree())
            } else {
                Timber.plant(ReleaseTree())
            }
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [Timber.plant] failed: ${e.message}", e)
        }

        // 3. 捕获全局异常，初始化 SmartRefresh 库
        try {
            // Replaces the process-wide default handler for uncaught exceptions on every thread.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(context))
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [CrashHandler] failed: ${e.message}", e)
        }

        try {
            // These creators apply to every SmartRefreshLayout built afterwards: a Material header
            // tinted with color_main, and a classic footer with a drawable size of 20.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(R.color.color_main, android.R.color.white)
                MaterialHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                val footer = ClassicsFooter(context)

                footer.setDrawableSize(20.0f)
            }
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [SmartRefreshLayout] failed: ${e.message}", e)
        }

        //4. 初始化更新参数
        try {
            XUpdateServiceImpl.init(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [XUpdateServiceImpl.init] failed: ${e.message}", e)
        }

        //5. 注册设备标识
        try {
            DeviceIdentifier.register(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [DeviceIdentifier.register] failed: ${e.message}", e)
        }

        // 5.1 初始化获取设备唯一标识
        try {
            DeviceUtils.getUniqueDeviceId(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [DeviceUtils.getUniqueDeviceId] failed: ${e.message}", e)
        }

        // 5.2 Android 9.0 及以上设置 WebView 的数据存储路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebInitUtils.webviewSetPath(context)
            } catch (e: Throwable) {
                LL.e(TAG, "AnGuo init step [WebInitUtils.webviewSetPath] failed: ${e.message}", e)
            }
        }

        // 6. 上报启动事件，冲刷离线数据
        try {
            // The launch is reported first, then events stored while offline are sent. Both share
            // one try, so if reportLaunch throws, the flush is skipped too.
            AppTracker.reportLaunch()
            AppTracker.flushOfflinePendingEvents(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [AppTracker.reportLaunch] failed: ${e.message}", e)
        }
        
        try {
            JustOneNet.flushOfflineCrashLogs(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [JustOneNet.flushOfflineCrashLogs] failed: ${e.message}", e)
        }

        try {
            // 根据运行环境动态切换 XXPermissions 权限检测模式。
            // true：检测没有注册在清单里的权限（调试阶段启用，防止拼写错误漏注册）。
            // false：跳过额外检测，降低检查损耗（提升 App 上线后的性能）。
            XXPermissions.setCheckMode(AGBase.mDebug)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [XXPermissions.setCheckMode] failed: ${e.message}", e)
        }

        try {
            // QQ 登录预初始化
            QQLoginUtils.initQQ(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [QQLoginUtils.initQQ] failed: ${e.message}", e)
        }

        // 7. 创建通知渠道、初始化上传服务
        try {
            // Runs before UploadServiceConfig.initialize, which is given this channel's ID.
            createNotificationChannel(context)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [createNotificationChannel] failed: ${e.message}", e)
        }

        try {
            UploadServiceConfig.initialize(context, notificationChannelID, AGBase.mDebug)
        } catch (e: Throwable) {
            LL.e(TAG, "AnGuo init step [UploadServiceConfig.initialize] failed: ${e.message}", e)
        }

        // 8. 执行所有在暂存队列中的第三方初始化业务
        val callbacks = synchronized(pendingInitCallbacks) {
            val copy = pendingInitCallbacks.toList()
            pendingInitCallbacks.clear()
            copy
        }
        callbacks.forEach { callback ->
            runCatching { callback() }
                .onFailure { e -> LL.e(TAG, "执行暂存初始化回调异常: ${e.message}") }
        }

        // 9. 本次传入的初始化回调也执行
        runCatching { doSomeThing.invoke() }.onFailure { e -> LL.e(TAG, "执行本次传入初始化回调异常: ${e.message}") }
    }

    /**
     * When UmUtils.isGoogle() returns true, consent is assumed. Otherwise the agree_privacy flag
     * in MMKV decides, and it defaults to false when unset.
     */
    fun isAgreePrivacyPolicy(): Boolean {
        return if (UmUtils.isGoogle()) {
            true
        } else {
            MMKV.defaultMMKV().decodeBool("agree_privacy", false)
        }
    }
    //===========================================================================================
    /**
     * 返回键统一处理
     */

    fun onBackPressed(activity: FragmentActivity) {
        // 处理返回退出事件
        AGPopupUtils.exitPop(activity)
    }

    //===========================================================================================
    /**
     * 给启动页使用，放入MainActivity 的OnCreate方法中，即启动页
     */

    fun onCreate(activity: AppCompatActivity) {
        // Splash setup comes before the shared onCreate work.
        activity.installSplashScreen()
        onCreateDefault(activity)
    }

    /**
     * onCreate 的通用处理
     */
    private fun onCreateDefault(
        activity: FragmentActivity
    ) {
        // 版本更新监听
        XUpdateServiceImpl.update(activity)

        // Runs on each creation of the splash activity, after the update check has started.
        // BaseDialog.cleanAll then clears any dialogs still open.
        JustOneNet.initAll()
        // 关闭所有的dialog
        BaseDialog.cleanAll()
    }


    //===========================================================================================
    /**
     * matain 界面使用，放入onCreateOptionsMenu中
     */
    @JvmOverloads
    fun onCreateOptionsMenu(
        context: Context,
        menu: Menu,
        // 是否显示关于按钮
        showAbout: Boolean = true,
        // 是否显示搜索
        showSearView: Boolean = false,
        // 是否显示积分按钮
        showIntegral: Boolean = true,
        // 是否显示AI按钮
        showAi: Boolean = isShowAi,
        // 搜索框文字
        searViewHint: String? = null,
        // 搜索框监听
        searViewListener: SearchView.OnQueryTextListener? = null,
        // 搜索框关闭监听
        searViewCloseListener: SearchView.OnCloseListener? = null,
        // 是否显示扫描按钮
        showScan: Boolean = true
    ) {


        // Items are added with order values VIP 10, AI 11, recommendations 12, account 30, scan 35
        // and search 40, and lower orders sort first.
        if (showSearView) {
            val searchItem = menu.add(0, R.id.ag_menu_main_search, 40, R.string.search)
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            // The search item collapses into its icon. The magnifier icon is swapped for the app
            // icon, and the listeners may be null.
            val searchView = SearchView(context, null, R.style.MySearchViewStyle)
            searchView.queryHint = searViewHint
            searchView.setOnQueryTextListener(searViewListener)
            searchView.setOnCloseListener(searViewCloseListener)
            val magImage =
                searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon)
            magImage.setImageDrawable(AppIconUtils.getAppIcon(context))
            searchItem.actionView = searchView
        }

        // 打开VIP页面
        if (isShowVip) {
            // Unlike the other items, VIP visibility comes from the global flag, not from a
            // parameter.
            val vipItem = menu.add(0, R.id.ag_menu_main_vip, 10, R.string.open_vip)
            vipItem.setIcon(R.mipmap.vip)
            vipItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        if (showAi) {
            //AI助手
            val aiItem = menu.add(0, R.id.ag_menu_main_ai, 11, R.string.ai_assistant)
            aiItem.setIcon(R.mipmap.ai)
            aiItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // 推荐给你
        if (showIntegral) {
            val integralItem = menu.add(0, R.id.ag_menu_main_integral, 12, R.string.recommended_for_you)
            integralItem.setIcon(R.mipmap.gift)
            integralItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        if (showAbout) {
            // 关于&登录&退出登录按钮
            val aboutItem = menu.add(0, R.id.ag_menu_main_about, 30, R.string.my_account)
            aboutItem.setIcon(R.mipmap.my_account_white)
            aboutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        // 扫描按钮，仅登录时添加，由 onPrepareOptionsMenu 根据登录状态控制显隐
        if (showScan && AGV2UserUtils.isLogin()) {
            // Scan is added only when the user is logged in at creation time. onPrepareOptionsMenu
            // can later hide or show it, but it cannot add the item if it was never created.
            val scanItem = menu.add(0, R.id.ag_menu_main_scan, 35, R.string.ag_scan_title)
            scanItem.setIcon(R.drawable.ic_scan_white)
            scanItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }
    }

    //===========================================================================================
    /**
     * 给启动页使用，放入MainActivity 的onOptionsItemSelected 方法中，即启动页
     */
    fun onOptionsItemSelected(
        item: MenuItem,
        activity: Activity
    ) {
        // Ids not listed here are ignored, so the activity keeps handling its own items. The VIP
        // and scan branches re-check their conditions because the menu may be stale when clicked.
        val id = item.itemId
        when (id) {
            R.id.ag_menu_main_vip -> {
                if (isShowVip) {
                    AGSettingPageUtils.openVip(activity)
                }
            }

            R.id.ag_menu_main_about -> {
                AGSettingPageUtils.openAbout(activity)
            }

            R.id.ag_menu_main_integral -> {
                AGSettingPageUtils.openIntegral(activity)
            }

            R.id.ag_menu_main_ai -> {
                AGSettingPageUtils.openAI(activity)
            }

            R.id.ag_menu_main_scan -> {
                // Scanning needs a FragmentActivity; with a plain Activity nothing happens.
                if (activity is FragmentActivity && AGV2UserUtils.isLogin()) {
                    AGScanUtils.startScan(activity)
                }
            }
        }
    }

    /**
     * 在 onPrepareOptionsMenu 中调用，用于根据登录状态更新扫描按钮的显隐。
     * 通常在 MainActivity 的 onPrepareOptionsMenu(Menu) 中调用。
     */
    fun onPrepareOptionsMenu(menu: Menu) {
        // findItem returns null when scan was never added because the user was logged out at
        // creation, and then nothing changes.
        val scanItem = menu.findItem(R.id.ag_menu_main_scan)
        scanItem?.let {
            it.isVisible = AGV2UserUtils.isLogin()
        }
    }

    // =============================================================================================
    /**
     * 切换服务器环境域名
     */

    fun setToDebug() {
        // Sets both test hosts. Every setter here ends with syncDomains so that the HTTP layer
        // picks up the change.
        ServerUrlConfig.setOverrideGoBaseUrl("https://t-go.service.example")
        ServerUrlConfig.setOverridePhpBaseUrl("https://t-api.service.example")
        AGOkHttpUtils.syncDomains()
    }

    /**
     * Has the same effect as setToDebug.
     */
    fun setToDebugAPi() {
        ServerUrlConfig.setOverrideGoBaseUrl("https://t-go.service.example")
        ServerUrlConfig.setOverridePhpBaseUrl("https://t-api.service.example")
        AGOkHttpUtils.syncDomains()
    }

    /**
     * Changes only the Go host and leaves the other override as it was.
     */
    fun setToDebugGo() {
        ServerUrlConfig.setOverrideGoBaseUrl("https://t-go.service.example")
        AGOkHttpUtils.syncDomains()
    }

    /**
     * The production counterpart of setToDebug. init uses it when not in debug and when no custom
     * URL exists.
     */
    fun setToRelease() {
        ServerUrlConfig.setOverrideGoBaseUrl("https://go.service.example")
        ServerUrlConfig.setOverridePhpBaseUrl("https://api.service.example")
        AGOkHttpUtils.syncDomains()
    }

    fun setToReleaseAPi() {
        ServerUrlConfig.setOverrideGoBaseUrl("https://go.service.example")
        ServerUrlConfig.setOverridePhpBaseUrl("https://api.service.example")
        AGOkHttpUtils.syncDomains()
    }

    /**
     * Changes only the Go host, to production.
     */
    fun setToReleaseGo() {
        ServerUrlConfig.setOverrideGoBaseUrl("https://go.service.example")
        AGOkHttpUtils.syncDomains()
    }

    // =============================================================================================
    // 天气提醒
    fun setupPeriodicWeatherWork(context: Context) {
        // The notification setting counts as on when unset.
        val isOpen = MMKV.defaultMMKV().decodeBool("WEATHER_OPEN_NOTIFICATION", true)
        if (isOpen) {
            // 1. 计算初始延迟（每天 00:30）
            // 如果当前时间超过了指定时间，就安排到第二天。
            var initialDelay: Long
            // Targets the next 00:30:00. At 10:00 that is the next day, a delay of 14.5 h = 52 200
            // 000 ms; at 00:10 it is 20 minutes later the same day.
            val currentTime = Calendar.getInstance()
            val targetTime = Calendar.getInstance() // 设置为每天00:30
            targetTime.set(Calendar.HOUR_OF_DAY, 0)
            targetTime.set(Calendar.MINUTE, 30)
            targetTime.set(Calendar.SECOND, 0)

            // 如果当前时间已经超过目标时间（00:30），则设置为第二天的 00:30。
            if (currentTime.after(targetTime)) {
                targetTime.add(Calendar.DAY_OF_MONTH, 1)
            }

            initialDelay = targetTime.timeInMillis - currentTime.timeInMillis

            // 2. 使用 PeriodicWorkRequest.Builder 创建每日任务
            val dailyWorkRequest = PeriodicWorkRequest
                .Builder(
                    WeatherWorker::class.java,
                    24, TimeUnit.HOURS // 24小时间隔
                )
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .addTag("WEATHER_WORKER_TAG")
                .build()

            // 3. 将任务加入队列
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    "weather_notification_work",
                    ExistingPeriodicWorkPolicy.UPDATE, // 如果已存在，更新
                    dailyWorkRequest
                )
            // Besides the daily job, a one-time run is enqueued on every call, so the worker also
            // runs right away. The fixed unique name with UPDATE means repeat calls replace the
            // existing daily schedule instead of adding a second one.
            val oneTimeWorkRequest =
                OneTimeWorkRequest.Builder(WeatherWorker::class.java)
                    .build()
            WorkManager.getInstance(context)
                .enqueue(oneTimeWorkRequest)
        } else {
            // Turning the setting off cancels work tagged WEATHER_WORKER_TAG and removes the
            // notification with id 1001.
            WorkManager.getInstance(context).cancelAllWorkByTag("WEATHER_WORKER_TAG")
            val notificationManager =
                ContextCompat.getSystemService(context, NotificationManager::class.java)
            notificationManager!!.cancel(1001)
        }
    }

    fun startMain(activity: Activity, mainActivity: Class<*>) {
        // The class name is saved before either branch so that getMainActivity can resolve it
        // later, and the consent page also receives it as an extra. The launching activity is
        // finished in both cases.
        MMKV.defaultMMKV().encode("main_activity_name", mainActivity.name)
        if (!isAgreePrivacyPolicy()) {
            // 未同意：跳转至隐私政策页前，将即将打开的目标主页面名称记录下来，以便同意时能够继续唤起
            val intent = Intent(activity, PolicyAgreementActivity::class.java)
            intent.putExtra("main_activity_name", mainActivity.name)
            activity.startActivity(intent)
        } else {
            activity.startActivity(Intent(activity, mainActivity))
        }
        activity.finish()
    }

    fun startSplash(activity: Activity, mainActivity: Class<*>) {
        // Has the same effect as startMain.
        startMain(activity, mainActivity)
    }

    fun showEnvSwitchDialog(
        activity: Activity,
        onSwitched: ((newBaseUrl: String, isFromDebug: Boolean) -> Unit)? = null
    ) {
        val globalUrl = ServerUrlConfig.getOverrideGoBaseUrl()
        // Anything that is not the production Go host counts as test. The test host string
        // contains the production host string, so the t-go check is needed to classify it
        // correctly.
        val isCurrentlyDebug = globalUrl.contains("t-go") || (!globalUrl.contains("go.service.example"))

        val currentEnvStr = activity.getString(
            if (isCurrentlyDebug) R.string.env_test else R.string.env_prod
        )

        val targetBaseUrl: String
        val targetEnvStr: String
        val actionText: String

        if (isCurrentlyDebug) {
            targetBaseUrl = "https://go.service.example"
            targetEnvStr = activity.getString(R.string.env_prod)
            actionText = activity.getString(R.string.switch_to_prod)
        } else {
            targetBaseUrl = "https://t-go.service.example"
            targetEnvStr = activity.getString(R.string.env_test)
            actionText = activity.getString(R.string.switch_to_test)
        }
        // The message shows the current environment and both hosts, and the OK button text names
        // the target.
        MessageDialog.show(
            activity.getString(R.string.switch_server_env),
            activity.getString(
                R.string.switch_server_env_desc,
                currentEnvStr,
                "https://go.service.example",
                "https://t-go.service.example"
            ),
            actionText,
            activity.getString(R.string.cancel)
        ).setOkButton { _, _ ->
            // 当前为正式环境则切到测试环境，反之切到正式环境
            if (!isCurrentlyDebug) {
                // These calls update both hosts at once, while the saved custom URL holds only the
                // Go host; on a later debug launch, init applies that URL to both the Go and the
                // general base URL.
                setToDebug()
            } else {
                setToRelease()
            }
            MMKV.defaultMMKV().encode("ag_custom_base_url", targetBaseUrl)
            Toaster.show(activity.getString(R.string.switch_env_success, targetEnvStr))

            // The callback receives the new Go URL and whether the switch started from test.
            onSwitched?.invoke(targetBaseUrl, isCurrentlyDebug)
            false
        }
    }
}
