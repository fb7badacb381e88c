/*
 * Sets up the XUpdate singleton and drives update checks and APK downloads. init must run first.
 * It installs the HTTP service, the failure listener and the logger, and update skips the check
 * when that HTTP service is missing. update builds a check URL from the app key and platform and
 * lets XUpdate show the prompt. downApp downloads a given URL behind a progress dialog and passes
 * the file to MarketUtils for installation. Both methods use the same cache path.
 */
package com.norbelia.total.channel

import android.app.Application
import android.content.Context

import com.norbelia.total.AGBase
import com.norbelia.total.AnGuo
import com.norbelia.total.R
import com.norbelia.total.dialog.common.HProgressDialogUtils
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.plat.plat11.TargetElevenFile
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.utils.AGChannelParamsUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.MarketUtils
import com.norbelia.total.utils.PackageMappingUtils
import unnamed.ToastUtils
import com.norbelia.total.xupdate.OKHttpUpdateHttpService
import com.norbelia.total.xupdate.XUpdate
import com.norbelia.total.xupdate._XUpdate
import com.norbelia.total.xupdate.entity.UpdateError
import com.norbelia.total.xupdate.service.OnFileDownloadListener

import java.io.File

import kotlin.math.roundToInt

object XUpdateServiceImpl {

    private const val TAG = "XUpdateServiceImpl"


    /**
     * Logger adapter that writes every message at error level whatever its priority, with the
     * priority appended to the text.
     */
    private fun log(priority: Int, tag: String, message: String, throwable: Throwable?) {
        LL.e(tag, " XUpdate: $message, priority: $priority ")
    }

    /**
     * Codes 2000–2005, 2007 and 3001 get only the first log line. Any other code also gets a
     * second error entry naming the listener.
     */
    private fun onUpdateFailure(e: UpdateError) {
        LL.e(TAG,"init: $e")
        // 以下错误码不额外记录
        when (e.code) {
            2000,
            2001,
            2002,
            2003,
            2004,
            2005 -> {
            }

            2007 -> {
            }

            3001 -> {

            }
            else -> LL.e(TAG,"XUpdate:setOnUpdateFailureListener $e")
        }

    }


    /**
     * The options are set on the builder before init(context), and the logger is attached
     * afterwards on the same singleton.
     */
    fun init(context: Application) {
        XUpdate.get()
            .debug(AGBase.mDebug)
            .isWifiOnly(false)
            .isGet(true)
            .isAutoMode(false)
            .setOnUpdateFailureListener(::onUpdateFailure)
            .supportSilentInstall(true)
            .setIUpdateHttpService(OKHttpUpdateHttpService())
            .init(context)
        XUpdate.get().setILogger(::log)
    }


    fun update(context: Context) {

        // The guards run in this order: privacy consent, then the HTTP service installed by init,
        // then the channel-package check. The channel-package case returns without logging.
        if (!AnGuo.isAgreePrivacyPolicy()){
            LL.e(TAG, "update 拦截：用户尚未同意隐私政策，禁止提前检查更新")
            return
        }

        // 如果 XUpdate 尚未初始化网络服务，直接跳过
        if (_XUpdate.getIUpdateHttpService() == null) {
            LL.w(TAG, "update 提示：XUpdate 尚未初始化网络服务，跳过检查更新")
            return
        }

        if (AGChannelParamsUtils.isChannelPackageName())
            return

        // 事件追踪：检查更新
        AppTracker.trackUpdateEvent("check")
        val appKey = PackageMappingUtils.getAppKey()
        val platform = PackageMappingUtils.getPlatform()
        // With app key abc and platform android this gives
        // BASE/api/v2/admin/update?app_key=abc&platform=android. The values are inserted as they
        // are, without URL encoding.
        val checkUrl = "${ServerUrlConfig.ANGUO_BASE_URL}/api/v2/admin/update?app_key=${appKey}&platform=${platform}"

        val cachePath = TargetElevenFile.getCachePath(context)
        // A directory named unknown_version is created under the cache path if it is missing.
        // XUpdate itself gets the cache path as its APK directory.
        val file = File(cachePath + File.separator + "unknown_version")
        if (!file.exists())
            file.mkdirs()

        // The prompt is themed with the app's main and white colors and uses a width ratio of 0.7.
        XUpdate.newBuild(context)
            .apkCacheDir(cachePath)
            .updateUrl(checkUrl)
            .promptThemeColor(
                context.getColor(
                    R.color.color_main
                )
            )
            .promptButtonTextColor(
                context.getColor(
                    R.color.color_white
                )
            )
            .promptWidthRatio(0.7f)
            .update()

    }

    fun downApp(
        context: Context,
        downAppUrl: String,
        networkFileSize: Long,
        onDownloadCompleted: (Any?) -> Unit,
    ) {
        // The listener ties download callbacks to the progress dialog and update tracking. The
        // dialog opens on start and is cancelled on both completion and error.
        val downListener: OnFileDownloadListener = object : OnFileDownloadListener {
            override fun onStart() {
                LL.e(TAG, "onStart: ")
                HProgressDialogUtils.showHorizontalProgressDialog(
                    context,
                    context.getString(R.string.down_progress),
                    false
                )
                // 事件追踪：下载开始
                AppTracker.trackUpdateEvent("download_start")
            }

            override fun onProgress(progress: Float, total: Long) {
                LL.e(TAG, "onProgress: $progress/ $total")
                // Progress is scaled to a percentage and rounded, e.g. 0.456 becomes 46.
                HProgressDialogUtils.setProgress((progress * 100f).roundToInt())
            }

            override fun onCompleted(file: File): Boolean {
                LL.e(TAG, "onCompleted: $file")
                HProgressDialogUtils.cancel()
                // 事件追踪：下载完成 + 开始安装
                AppTracker.trackUpdateEvent("download_success")
                AppTracker.trackUpdateEvent("install_invoke", important = true)
                MarketUtils.installApk(context, file)
                // Runs after installation is triggered and receives the downloaded File.
                onDownloadCompleted(file)

                // false,不进行默认安装，由MarketUtils执行安装。
                return false

            }

            override fun onError(throwable: Throwable) {
                LL.e(TAG, "onError: $throwable")
                HProgressDialogUtils.cancel()
                // 事件追踪：下载失败
                AppTracker.trackUpdateEvent("download_fail", params = mapOf("error" to (throwable.message ?: "")))
                // The failure toast comes after the failure event is tracked with the exception
                // message, or an empty string when there is none.
                ToastUtils.show(R.string.xupdate_error_download_failed)
            }

        }

        val cachePath = TargetElevenFile.getCachePath(context)
        val file = File(cachePath + File.separator + "unknown_version")
        if (!file.exists())
            file.mkdirs()

        // Unlike update, no check URL is set. downAppUrl is downloaded into the same cache path.
        XUpdate.newBuild(context)
            .apkCacheDir(cachePath)
            .build()
            .download(downAppUrl, downListener)


    }
}
