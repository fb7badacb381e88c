/*
 * Collects navigation helpers that build explicit Intents and start screens through the caller's
 * Context, with no state kept between calls. Two entry points are gated: the debug screen opens
 * only while AGBase.mDebug is set, and the VIP screen only while AnGuo.isShowVip is set. The image
 * helpers either pass a URI or path straight to the preview screen, or first write a Bitmap as a
 * PNG into cacheDir and hand that path on. The video helpers fill in the extra keys "uri", "path",
 * "cover" and "cover_uri", which the player screen reads, and the File overload checks the file
 * and then delegates to the Uri overload.
 */
package com.norbelia.total.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.norbelia.total.AGBase
import com.norbelia.total.AnGuo
import com.norbelia.total.R
import com.norbelia.total.activity.AGAboutComposeActivity
import com.norbelia.total.activity.AGDebugActivity
import com.norbelia.total.activity.AGFeedbackListActivity
import com.norbelia.total.activity.AGImagePreviewActivity
import com.norbelia.total.activity.AGInviteActivity
import com.norbelia.total.activity.AGThemeComposeActivity
import com.norbelia.total.activity.ShowTextActivity
import com.norbelia.total.activity.VipOpenActivity
import com.norbelia.total.activity.integral.ExchangeVipActivity
import com.norbelia.total.activity.integral.IntegralActivity
import com.norbelia.total.activity.integral.WithDrawActivity
import com.norbelia.total.activity.integral.WithdrawHistoryActivity
import com.norbelia.total.activity.ui.activity.AGVideoPlayerActivity
import java.io.File
import java.io.FileOutputStream
import unnamed.ToastUtils

/**
 * None of the intents built here add FLAG_ACTIVITY_NEW_TASK, so callers are expected to pass an
 * Activity context rather than an application context.
 */
object AGPageUtils {

    private const val TAG = "AGPageUtils"

    /**
     * 关于页面
     */
    fun about(context: Context) {
        context.startActivity(Intent(context, AGAboutComposeActivity::class.java))
    }

    /**
     *  打开主题设置
     */
    fun openTheme(context: Context) {
        context.startActivity(Intent(context, AGThemeComposeActivity::class.java))
    }

    /**
     * 进入积分页面的方法
     * @param context 应用程序上下文
     */
    fun enterIntegralActivity(context: Context) {
        // 创建一个Intent，用于启动IntegralActivity活动
        val intent = Intent(context, IntegralActivity::class.java)
        // 启动IntegralActivity活动
        context.startActivity(intent)
    }

    /**
     * 进入提现页面以查看历史记录的方法
     * @param context 应用程序上下文
     */
    fun enterWithDrawHistory(context: Context) {
        // 创建一个启动提现历史记录页面的意图
        val intent = Intent(context, WithdrawHistoryActivity::class.java)
        // 启动提现历史记录页面的活动
        context.startActivity(intent)
    }

    /**
     * 进入调试界面的方法
     *
     * @param context 应用程序的上下文对象
     */
    fun enterDebugActivity(context: Context) {
        // 检查是否处于调试模式
        if (!AGBase.mDebug) {
            // 如果不是调试模式，则直接返回
            return
        }

        // 启动调试界面
        context.startActivity(Intent(context, AGDebugActivity::class.java))
    }

    /**
     * 意见反馈列表
     */
    fun feedBackList(context: Context) {
        context.startActivity(Intent(context, AGFeedbackListActivity::class.java))
    }

    /**
     * 跳转邀请界面 AGInviteActivity
     */
    fun openInvite(context: Context) {
        context.startActivity(Intent(context, AGInviteActivity::class.java))
    }

    /**
     * 跳转提现界面 WithDrawActivity
     */
    fun openWithDraw(context: Context) {
        context.startActivity(Intent(context, WithDrawActivity::class.java))
    }

    /**
     * 跳转兑换界面 ExchangeVipActivity
     */
    fun openExchangeVip(context: Context) {
        context.startActivity(Intent(context, ExchangeVipActivity::class.java))
    }

    /**
     * 跳转VIP界面 VipOpenActivity
     */
    fun openVip(context: Context) {
        // When the flag is false, this logs and returns without starting anything, and the caller
        // gets no result telling it the screen was blocked.
        if (!AnGuo.isShowVip) {
            LL.d("AnGuo.isShowVip() is false, VIP entrance is intercepted")
            return
        }
        context.startActivity(Intent(context, VipOpenActivity::class.java))
    }

    /**
     * 打开网络监控界面
     */
    fun openNetworkMonitor(context: Context) {
        try {
            val intent = Intent()
            // Targets the monitor screen by its fully qualified class name inside this app's own
            // package. If that activity isn't registered, startActivity throws, the empty catch
            // swallows it, and the call does nothing.
            intent.component = ComponentName(
                context.packageName,
                "github.leavesczy.monitor.internal.ui.MonitorActivity"
            )
            context.startActivity(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * 模拟home键操作，返回桌面
     */
    fun goHome(context: Context) {
        // Delegates entirely to IntentUtils.onKeyHome; nothing here checks or changes the context.
        IntentUtils.onKeyHome(context)
    }

    /**
     * 跳转到AI设置页面
     * @param content 上下文对象
     */
    fun openAI(content:Context){

        // Forwards to AGSettingPageUtils.openAI, so this entry point and the settings helper
        // always lead to the same screen.
        AGSettingPageUtils.openAI(content)

    }

    /**
     * 显示文本内容
     * 通过启动ShowTextActivity来展示指定的文本和标题
     *
     * @param activity 当前的活动上下文
     * @param title 文本的标题
     * @param content 需要显示的文本内容
     * @param showInsertId 是否显示插入标识（默认为false）
     */
    fun showText(
        activity: Context,
        title: String,
        content: String,
        showInsertId: Boolean = false
    ) {
        // 创建一个意图，准备启动ShowTextActivity
        val intent = Intent(activity, ShowTextActivity::class.java)
        // 将需要显示的文本内容添加到意图中
        intent.putExtra("text", content)
        // 将文本的标题添加到意图中
        intent.putExtra("sub_text", title)
        // 将是否显示插入标识的标志添加到意图中
        intent.putExtra("show_insert_id", showInsertId)
        // 使用上下文对象启动ShowTextActivity
        activity.startActivity(intent)
    }

    /**
     * 预览图片的函数，支持从Uri预览图片
     *
     * @param context 上下文对象，用于启动活动
     * @param uri 要预览的图片的Uri
     */
    fun previewImage(context: Context, uri: Uri) {
        val previewIntent =
            Intent(context, AGImagePreviewActivity::class.java)

        // The URI is sent twice, as the intent data and as the string extra "image_uri". The
        // read-grant flag below applies to the data URI.
        previewIntent.data = uri

        previewIntent.putExtra("image_uri", uri.toString())

        // Grant read permission to the viewer activity
        previewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(previewIntent)
    }

    /**
     * 预览图片的函数，支持从地址字符串预览图片
     * content/file 协议的地址会作为data传入并授予读取权限
     *
     * @param context 上下文对象，用于启动活动
     * @param url 要预览的图片地址
     */
    fun previewImage(context: Context, url: String) {
        val previewIntent = Intent(context, AGImagePreviewActivity::class.java)
        previewIntent.putExtra("image_uri", url)
        try {
            val uri = Uri.parse(url)
            if (uri.scheme == "content" || uri.scheme == "file") {
                previewIntent.data = uri
                previewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } catch (_: Exception) {
        }
        context.startActivity(previewIntent)
    }

    /**
     * 通过系统外部程序预览照片
     *
     * @param context 上下文对象，用于启动活动
     * @param bitmap 要预览的图片的位图对象
     */
    fun preViewBigImgBySystem(context: Context, bitmap: Bitmap) {
        // 创建一个临时图片文件，名称包含时间戳以确保唯一性
        var tempImageFile = File(
                context.cacheDir,
                "shared_image_${AGTimeUtils.getCurrentTimeByFile() }.png"
        )

        // The name comes from AGTimeUtils.getCurrentTimeByFile, so two calls in the same time step
        // produce the same name. Any leftover file with that name is removed before writing.
        if (tempImageFile.exists()) {

            tempImageFile.delete()

        }
        // The PNG quality argument has no effect because PNG is lossless. The viewer is opened
        // inside the use block, after compress returns. The cached file is not deleted by this
        // method.
        FileOutputStream(tempImageFile).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            IntentUtils.openImage(context, tempImageFile.absolutePath)
        }
    }

    /**
     * 预览图片的函数，支持从Bitmap对象预览图片
     *
     * @param context 上下文对象，用于启动活动
     * @param bitmap 要预览的图片的位图对象
     */
    fun preViewBigImg(context: Context, bitmap: Bitmap) {
        // 创建一个临时图片文件，名称包含时间戳以确保唯一性
        var tempImageFile = File(
            context.cacheDir,
            "shared_image_${AGTimeUtils.getCurrentTimeByFile()}.png"
        )


        if (tempImageFile.exists()) {
            tempImageFile.delete()
        }

        // Same cache-file step as preViewBigImgBySystem, but the absolute path goes to the in-app
        // preview screen as the "image_uri" extra, and no intent data is set.
        FileOutputStream(tempImageFile).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            val intent = Intent(context, AGImagePreviewActivity::class.java)
            intent.putExtra("image_uri", tempImageFile.absolutePath)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        }
    }

    /**
     * 预览视频的函数(通过url) 支持从URL预览视频
     *
     * @param context 上下文对象，用于启动活动
     * @param uriStr 要预览的视频URI字符串
     * @param coverUrl 视频封面的地址，可选
     */
    @JvmOverloads
    fun previewVideo(
        context: Context,
        uriStr: String,
        coverUrl: String? = null
    ) {
        // 创建一个意图，用于启动AGVideoPlayerActivity
        val previewIntent = Intent(context, AGVideoPlayerActivity::class.java)
        // "uri" always carries the raw string. "cover" is added only when coverUrl is non-null, so
        // the player must cope with a missing cover.
        previewIntent.putExtra("uri", uriStr)
        coverUrl?.let {
            previewIntent.putExtra("cover", coverUrl)
        }

        try {
            // Any parsed string becomes the data, including http(s) addresses, and the read-grant
            // flag is added regardless of scheme.
            val videoUri = Uri.parse(uriStr)
            previewIntent.data = videoUri
            previewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (_: Exception) {
        }
        context.startActivity(previewIntent)
    }

    /**
     * 预览视频的函数(通过文件路径)
     * 从文件路径预览视频
     *
     * @param context 上下文对象，用于启动活动
     * @param filePath 要预览的视频文件路径
     * @param coverPath 视频封面图片的路径，可选
     */
    @JvmOverloads
    fun previewVideoFilePath(
        context: Context,
        filePath: String,
        coverPath: String? = null
    ) {
        val intent = Intent(context, AGVideoPlayerActivity::class.java)
        intent.putExtra("path", filePath)
        coverPath?.let {
            intent.putExtra("cover", it)
        }
        val videoFile = File(filePath)
        if (videoFile.exists()) {
            val videoUri = Uri.fromFile(videoFile)
            intent.let {
                it.data = videoUri
            }
        }
        context.startActivity(intent)
    }

    /**
     * 通过资源Uri预览视频 AGVideoPlayerActivity，并授予读取权限
     */
    @JvmOverloads
    fun previewVideo(
        context: Context,
        videoUri: Uri,
        coverUri: Uri? = null
    ) {
        val previewIntent = Intent(context, AGVideoPlayerActivity::class.java)
        previewIntent.data = videoUri
        // The cover is sent both as a Uri object ("cover_uri") and as a string ("cover"), so the
        // player can read either key. The URI overloads use "cover" too.
        previewIntent.putExtra("uri", videoUri.toString())
        coverUri?.let {
            previewIntent.putExtra("cover_uri", it)
            previewIntent.putExtra("cover", it.toString())
        }

        previewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(previewIntent)
    }

    /**
     * 通过文件对象预览视频，文件不存在时提示并返回
     */
    @JvmOverloads
    fun previewVideo(
        context: Context,
        videoFile: File,
        coverFile: File? = null
    ) {
        // A missing video shows a toast and stops before any intent is built. The cover file is
        // not checked for existence before it is converted.
        if (!videoFile.exists()) {
            ToastUtils.show(R.string.file_path_not_exist)
            return
        }
        val videoUri = Uri.fromFile(videoFile)
        val coverUri = coverFile?.let { Uri.fromFile(it) }
        // Delegates to the Uri overload, so the extras are "uri", "cover" and "cover_uri" rather
        // than the "path" key that previewVideoFilePath sends.
        previewVideo(context, videoUri, coverUri)
    }

}
