/*
 * Base activity that picks a theme and system-bar layout from actionBarAndStatusBar, manages a
 * loading dialog, and turns barcode scan results into calls to AGScanUtils. setUIState runs before
 * super.onCreate to set the theme and either edge-to-edge or full screen. myEnableEdgeToEdge runs
 * after it to show the status bar and pick icon colours from night mode. That step runs again on
 * configuration changes and, through updateStatusBar, on each resume, where the saved colour and
 * icon values are then reapplied. The activity is registered with EventBus only between onCreate
 * and onDestroy, so a language change event recreates only live activities.
 */
package com.norbelia.total.activity.base

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.norbelia.total.R
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.bean.EventbusParam
import com.norbelia.total.channel.UmUtilsServiceImpl
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.utils.AGScanUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.integration.android.IntentIntegrator
import com.kongzue.dialogx.dialogs.WaitDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Suppress("DEPRECATION")
open class AGBaseActivity : AppCompatActivity() {
    private val TAG = "AGBaseActivity"
    /**
     * Set true by showLoading and false by dismissLoading; isShowing reports this flag, not the
     * dialog's own state.
     */
    private var isLoadingShowing = false
    /**
     * Subclasses return a view here to get system-bar and keyboard padding from onResume;
     * FullScreen pages never get it.
     */
    protected open val edgeToEdgeFlexView: View? = null
    protected var customPageTitle: String? = null
    open val actionBarAndStatusBar: ActionBarAndStatusBar = ActionBarAndStatusBar.NoActionBar
    /**
     * Null means nothing was saved, and updateStatusBar then leaves the value from
     * myEnableEdgeToEdge in place.
     */
    protected var savedStatusBarColor: Int? = null
    protected var savedLightStatusBars: Boolean? = null

    protected fun applyInsetsToRoot(rootView: View) {
        // Replaces any earlier listener on the view, so calling this on every resume does not
        // stack listeners.
        ViewCompat.setOnApplyWindowInsetsListener(
            rootView
        ) { v: View, insets: WindowInsetsCompat ->
            applySystemBarInsets(
                v, insets
            )
        }
    }

    /**
     * Also called from onDestroy, so a dialog left open does not outlive the activity.
     */
    open fun dismissLoading() {
        isLoadingShowing = false
        WaitDialog.dismiss()
    }

    private fun enterFullScreenMode() {
        // Failures are only printed, so a window that rejects these calls keeps its normal bars.
        try {
            // fullScreen
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // WindowInsetsControllerCompat 用于简化控制
            val insetsController =
                WindowCompat.getInsetsController(window, window.decorView)
            // hide system bars
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            // 滑动时临时显示系统栏
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    open val isShowing: Boolean
        get() = isLoadingShowing

    // 页面标题 //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    open val pageTitle: String?
        get() = customPageTitle

    // 通用的ActionBar //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected fun initCommonActionBar(toolbar: Toolbar, titleText: String? = "") {
        // The up arrow is enabled and the title is shown only for a non-empty title; with the
        // default "" customPageTitle keeps its old value.
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowTitleEnabled(!titleText.isNullOrEmpty())
        }
        if (!titleText.isNullOrEmpty()) {
            customPageTitle = titleText
            supportActionBar?.title = titleText
        }

        // A navigation click goes through finishOnNavigate, which finishes this activity.
        toolbar.setNavigationOnClickListener { v -> finishOnNavigate(this@AGBaseActivity, v) }
    }


    /**
     * Run by myEnableEdgeToEdge for CommonBackBar, so it repeats on each resume and configuration
     * change; it does nothing if the theme supplies no ActionBar.
     */
    protected fun initCommonActionBar() {
        // 默认状态下直接操作已有的 ActionBar，使用默认的标题

        // 1. 让系统的 ActionBar 出现回退键
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            // 2. 再决定是否要隐藏小标题
            if (supportActionBar?.title.isNullOrEmpty()) {
                ab.setDisplayShowTitleEnabled(false)
            } else {
                ab.setDisplayShowTitleEnabled(true)
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the page; AGMenuMainActivity overrides this without calling super.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handle scan result
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param intent      Intent
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // IntentIntegrator returns null when the request code is not the scanner's, so other
        // results pass through untouched.
        val scanResult =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        val resultContents = scanResult?.contents
        if (scanResult != null && !resultContents.isNullOrEmpty()) {
            // 如果 Intent 中标记为“已授权”，跳过重复扫码处理，避免重复弹窗
            val skipScan = intent != null && intent.getBooleanExtra(
                "ag_auth_completed",
                false
            )
            if (!skipScan) {
                var format: BarcodeFormat? = null
                try {
                    val formatName = scanResult.formatName
                    if (!formatName.isNullOrEmpty()) {
                        // valueOf throws for a name with no matching enum constant; the catch sets
                        // format to null and the contents are still passed on.
                        format = BarcodeFormat.valueOf(formatName)
                    }
                } catch (_: Exception) {
                    format = null
                }
                AGScanUtils.handleScanResult(
                    this,
                    scanResult.contents, format
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Must come before super.onCreate so the theme is set before any view is created; for
        // example, FullScreen sets AGNoBarTheme and hides the bars, and myEnableEdgeToEdge then
        // skips it.
        setUIState(actionBarAndStatusBar)
        super.onCreate(savedInstanceState)
        myEnableEdgeToEdge()
        // EventBus throws on register if the class has no @Subscribe method; onLanguageChanged
        // below ensures there is one.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        AppTracker.onActivityPaused(
            this
        )
        UmUtilsServiceImpl.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs before the insets listener so the window is laid out edge-to-edge before padding is
        // applied.
        updateStatusBar()
        edgeToEdgeFlexView?.let { view ->
            if (actionBarAndStatusBar != ActionBarAndStatusBar.FullScreen) {
                applyInsetsToRoot(view)
            }
        }
        AppTracker.onActivityResumed(this)
        UmUtilsServiceImpl.onResume(
            this
        )
    }

    /**
     * Call this with any colour change you want kept, because every resume resets the status bar
     * appearance from night mode first.
     */
    fun saveStatusBarState(color: Int, lightIcons: Boolean) {
        // Remembered so updateStatusBar can reapply them
        savedStatusBarColor = color
        savedLightStatusBars = lightIcons
    }


    private fun noneStyle() {
        // Draws behind the system bars and picks dark icons for day mode; for example, a night
        // uiMode sets both light-appearance flags to false, giving light icons.
        try {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller =
                WindowCompat.getInsetsController(window, window.decorView)
            controller.show(WindowInsetsCompat.Type.statusBars())
            val current = resources.configuration
            val darkMode =
                (current.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES
            controller.isAppearanceLightStatusBars = !darkMode
            controller.isAppearanceLightNavigationBars = !darkMode
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    private fun myEnableEdgeToEdge() {
        // Every style except FullScreen calls noneStyle; only CommonBackBar also sets up the up
        // arrow.
        when (actionBarAndStatusBar) {
            ActionBarAndStatusBar.FullScreen -> {
                // 全屏模式不做处理
            }

            ActionBarAndStatusBar.NoActionBar -> {
                noneStyle()
            }

            ActionBarAndStatusBar.WhiteActionBar -> {
                noneStyle()
            }

            ActionBarAndStatusBar.ActionMainBar -> {
                noneStyle()
            }

            ActionBarAndStatusBar.AppWhiteNoActionBar -> {
                noneStyle()
            }

            ActionBarAndStatusBar.AGAppBar -> {
                noneStyle()
            }

            ActionBarAndStatusBar.CommonBackBar -> {
                noneStyle()
                initCommonActionBar()
            }

            ActionBarAndStatusBar.None -> {
                noneStyle()
            }
        }
    }

    private fun setUIState(actionBar: ActionBarAndStatusBar) {
        // Each branch except FullScreen and None enables edge-to-edge and then sets its theme;
        // None sets neither, although myEnableEdgeToEdge still applies noneStyle to it.
        when (actionBar) {
            ActionBarAndStatusBar.FullScreen -> {
                setTheme(R.style.AGNoBarTheme)
                enterFullScreenMode()
            }

            ActionBarAndStatusBar.NoActionBar -> {
                enableEdgeToEdge()
                setTheme(R.style.LibTheme)
            }

            ActionBarAndStatusBar.WhiteActionBar -> {
                enableEdgeToEdge()
                setTheme(R.style.WhiteTextActionBar)
            }

            ActionBarAndStatusBar.ActionMainBar -> {
                enableEdgeToEdge()
                setTheme(R.style.AGAppMainTheme)
            }

            ActionBarAndStatusBar.AppWhiteNoActionBar -> {
                enableEdgeToEdge()
                setTheme(R.style.AppWhiteNoActionBar)
            }

            ActionBarAndStatusBar.AGAppBar -> {
                enableEdgeToEdge()
                setTheme(R.style.AGAppTheme)
            }

            ActionBarAndStatusBar.CommonBackBar -> {
                enableEdgeToEdge()
                setTheme(R.style.AGAppMainTheme)
            }

            ActionBarAndStatusBar.None -> {
                // do nothing
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Night mode can change here, so icon colours are worked out again.
        myEnableEdgeToEdge()
    }


    open fun showLoading() {
        showLoading(null)
    }

    open fun updateStatusBar() {
        // Ensure edge-to-edge is enabled after any configuration changes
        myEnableEdgeToEdge()

        // After enabling edge-to-edge, reapply our saved styles
        savedStatusBarColor?.let {
            window.statusBarColor = it
        }
        savedLightStatusBars?.let {
            try {
                val controller = WindowCompat.getInsetsController(window, window.decorView)
                controller.isAppearanceLightStatusBars = it
            } catch (th: Throwable) {
            }
        }
    }

    open fun showLoading(msg: String?) {
        isLoadingShowing = true
        // A null or empty message both fall back to the default loading text.
        var showMsg = msg ?: ""
        if (showMsg.isEmpty()) {
            showMsg = getString(R.string.loading_dialog_loading_text)
        }
        WaitDialog.show(this, showMsg)
    }

    open fun showLoading(msg: Int) {
        showLoading(getString(msg))
    }

    @Subscribe
    fun onLanguageChanged(changed: EventbusParam.LanguageChanged) {
        // recreate runs onCreate again, so the theme and bars are set up again under the new
        // language.
        recreate()
    }

    companion object {
        private fun applySystemBarInsets(
            view: View,
            compat: WindowInsetsCompat
        ): WindowInsetsCompat {
            val ime = compat.getInsets(WindowInsetsCompat.Type.ime())
            val bars = compat.getInsets(WindowInsetsCompat.Type.systemBars())

            val top = bars.top
            val left = bars.left
            val right = bars.right
            // The bottom padding covers whichever is taller, the keyboard or the navigation bar;
            // for example, a 48px bar with an 800px keyboard gives 800, and with the keyboard
            // closed ime.bottom is 0, giving 48.
            val bottom = ime.bottom.coerceAtLeast(bars.bottom)

            view.setPadding(left, top, right, bottom)
            // Consuming the insets stops child views from padding themselves a second time.
            return WindowInsetsCompat.CONSUMED
        }

        fun finishOnNavigate(activity: AGBaseActivity, view: View) {
            // The view argument is not read; only the activity is finished.
            activity.finish()
        }
    }
}
