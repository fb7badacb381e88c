/*
 * Builds Android share intents for text, single or multiple files, images, PDFs, videos and the
 * app's own APK. The path-based shareFile validates the file, the File-based one turns it into a
 * content URI with the FileProvider authority packageName + ".fileprovider", and both end in the
 * Uri-based shareFile, which checks for handlers and opens a chooser whose title depends on the
 * type. The shareFile overloads report failures through LL logs and toasts. sharText, shareFiles
 * and shareMyApp start their intents directly, with no handler check. authFile separately grants
 * read access on a URI to a fixed package list, using the global AGBase.mContext.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.norbelia.total.AGBase
import com.norbelia.total.R
import java.io.File
import java.io.FileOutputStream
import unnamed.ToastUtils

object AGShareUtils {
    private const val TAG = "AGShareUtils"
    /**
     * These are the receivers authFile grants read access to, so adding a package here widens the
     * grant on every authFile call.
     */
    private val packageNameList = arrayListOf(
        "com.tencent.mm",
        "com.tencent.mobileqq",
        "com.sina.weibo",
        "com.alibaba.android.rimet",
        "com.eg.android.AlipayGphone",
        "com.tencent.weread",
        "com.baidu.netdisk",
        "com.tencent.wework",
        "com.ss.android.article.news",
        "com.ss.android.ugc.aweme",
        "com.smile.gifmaker"
    )

    /**
     * Grants read permission on the URI to each listed package through the application context, so
     * those apps can read it without it being attached to an intent. A single try wraps the whole
     * loop, so if one grant throws, the remaining packages are skipped and the error is only
     * logged.
     */
    fun authFile(apkUri: Uri) {
        LL.d(TAG, "authFile - 开始授权文件访问权限")
        LL.d(TAG, "authFile - uri: $apkUri")

        try {
            packageNameList.forEach {
                LL.d(TAG, "authFile - 为包名授权: $it")
                AGBase.mContext.grantUriPermission(
                    it,
                    apkUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            LL.d(TAG, "authFile - 权限授权完成")
        } catch (e: Exception) {
            LL.e(TAG, "authFile - 权限授权失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 复制URI内容到缓存文件，返回File对象
     */
    fun copyUriToCache(context: Context, uri: Uri, fileName: String): File? {
        // Streams the URI's content into cacheDir/fileName and overwrites any file of that name;
        // use closes both streams even when the copy fails. A null stream from the resolver or any
        // exception returns null, which shareFileWithName turns into a file_path_not_exist toast.
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
                ?: return null
            val cacheFile = File(context.cacheDir, fileName)
            inputStream.use { input ->
                FileOutputStream(cacheFile).use { output ->
                    input.copyTo(output)
                }
            }
            return cacheFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    //分享文本
    fun sharText(context: Context, results: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, results)
        // Assigning flags replaces them with only NEW_TASK, which lets a non-Activity context
        // start this. There is no chooser and no handler check here, unlike the Uri-based
        // shareFile.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(shareIntent)
    }

    // 通过蓝牙分享应用自身，蓝牙不可用时提示
    fun shareAppViaBluetooth(activity: Activity) {
        // packageResourcePath points at the installed base APK. FileProvider.getUriForFile throws
        // IllegalArgumentException when a path is not under the provider's configured paths, and
        // nothing here catches it.
        val apkFile = File(activity.packageResourcePath)
        if (apkFile.exists()) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "application/vnd.android.package-archive"
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // 使用 FileProvider 分享 APK 文件
            val apkUri = FileProvider.getUriForFile(activity, activity.packageName  + ".fileprovider" , apkFile)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri)

            // 设置目标应用为蓝牙
            shareIntent.setPackage("com.android.bluetooth")

            // 启动分享对话框
            if (shareIntent.resolveActivity(activity.packageManager) != null) {
                // Reached only when the intent, restricted to the Bluetooth package, resolves to
                // an activity, so the APK goes straight to Bluetooth without a chooser.
                activity.startActivity(shareIntent)
            } else {
                ToastUtils.show(activity.getString(R.string.bluetooth_not_available))
            }
        } else {
            ToastUtils.show(activity.getString(R.string.apk_file_not_found))
        }
    }

    // 分享文件通用方法
    fun shareFile(context: Context, uri: Uri, fileType: String = "*/*") {
        LL.d(TAG, "shareFile - 开始分享文件")
        LL.d(TAG, "shareFile - context: $context")
        LL.d(TAG, "shareFile - uri: $uri")
        LL.d(TAG, "shareFile - fileType: $fileType")

        // Only file: scheme URIs are replaced; content: and other URIs pass through unchanged. If
        // conversion throws, the original file URI is kept and sharing continues with it.
        var shareUri = uri
        // 如果是file uri，转FileProvider uri
        if (uri.scheme?.equals(ContentResolver.SCHEME_FILE, ignoreCase = true) == true) {
            val path = uri.path
            if (path != null) {
                try {
                    val file = File(path)
                    shareUri = FileProvider.getUriForFile(
                        context,
                        context.packageName + ".fileprovider",
                        file
                    )
                } catch (e: Exception) {
                    LL.e(TAG, "shareFile - file uri转FileProvider失败: ${e.message}")
                }
            }
        }
        try {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = fileType
                putExtra(Intent.EXTRA_STREAM, shareUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            LL.d(TAG, "shareFile - Intent创建完成")
            LL.d(TAG, "shareFile - Intent action: ${intent.action}")
            LL.d(TAG, "shareFile - Intent type: ${intent.type}")
            LL.d(TAG, "shareFile - Intent flags: ${intent.flags}")
            // Activities that accept ACTION_SEND with this MIME type; when the list is empty, the
            // no_app_can_share_file toast is shown and nothing is started.
            val resolveInfoList = context.packageManager.queryIntentActivities(intent, 0)
            LL.d(TAG, "shareFile - 可处理Intent的应用数量: ${resolveInfoList.size}")
            if (resolveInfoList.isNotEmpty()) {
                val chooserTitle = when (fileType) {
                    "application/pdf" -> context.getString(R.string.share_file_pdf)
                    "image/*" -> context.getString(R.string.share_file_image)
                    "video/*" -> context.getString(R.string.share_file_video)
                    else -> {
                        context.getString(R.string.share_file_generic)
                    }
                }
                val chooser = Intent.createChooser(intent, chooserTitle)
                // Replaces the chooser's flags with NEW_TASK alone, which a non-Activity context
                // needs for startActivity.
                chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(chooser)
            } else {
                ToastUtils.show(context.getString(R.string.no_app_can_share_file))
            }
        } catch (e: Exception) {
            // Any exception from building, querying or starting ends here and is shown through
            // share_failed, formatted with the exception message, which can be null.
            LL.e(TAG, "shareFile - 分享失败: ${e.message}")
            e.printStackTrace()
            ToastUtils.show(
                context.getString(
                    R.string.share_failed,
                    e.message
                )
            )
        }
    }

    /**
     * 分享本地文件，自动转FileProvider
     */
    fun shareFile(context: Context, file: File, fileType: String = "*/*") {
        // Logs existence and size without acting on them, then converts the file through
        // FileProvider and delegates to the Uri overload for the handler check and chooser. A
        // failed conversion is only logged, with no toast.
        LL.d(TAG, "shareFile(file) - 开始分享文件对象")
        LL.d(TAG, "shareFile(file) - context: $context")
        LL.d(TAG, "shareFile(file) - file: ${file.absolutePath}")
        LL.d(TAG, "shareFile(file) - fileType: $fileType")
        LL.d(TAG, "shareFile(file) - 文件存在: ${file.exists()}")
        LL.d(TAG, "shareFile(file) - 文件大小: ${file.length()}")

        try {
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
            LL.d(TAG, "shareFile(file) - FileProvider URI创建成功: $uri")
            shareFile(context, uri, fileType)
        } catch (e: Exception) {
            LL.e(TAG, "shareFile(file) - FileProvider URI创建失败: ${e.message}")
            e.printStackTrace()
        }
    }


    /**
     * Of the three shareFile overloads, only this one checks the file itself. An empty path or a
     * zero-length file shows file_is_empty and a missing file shows file_path_not_exist; each
     * returns before any intent is started.
     */
    fun shareFile(context: Context, filePath: String, fileType: String = "*/*") {
        LL.d(TAG, "shareFile(filePath) - 开始分享文件")
        LL.d(TAG, "shareFile(filePath) - context: $context")
        LL.d(TAG, "shareFile(filePath) - filePath: $filePath")
        LL.d(TAG, "shareFile(filePath) - fileType: $fileType")

        if (filePath.isEmpty()) {
            LL.e(TAG, "shareFile(filePath) - 文件路径为空")
            ToastUtils.showRes(R.string.file_is_empty)
            return
        }

        val file = File(filePath)
        if (!file.exists()) {
            LL.e(TAG, "shareFile(filePath) - 文件不存在")
            LL.e(TAG, "filePath:${file.absolutePath}")
            LL.e(TAG, "filePath:${filePath}")
            ToastUtils.showRes(R.string.file_path_not_exist)
            return
        }

        // Checked after existence because length() also reports 0 for a missing file, so the two
        // cases keep their separate toasts.
        if (file.length() == 0L) {
            LL.e(TAG, "shareFile(filePath) - 文件大小为0")
            ToastUtils.showRes(R.string.file_is_empty)
            return
        }

        LL.d(TAG, "shareFile(filePath) - 文件检查通过，开始创建Intent")
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = fileType
        }
        shareFile(context, file, fileType)
    }

    /**
     * Copies the content first, so that the shared file is cacheDir/fileName, and then shares a
     * FileProvider URI of that copy through the Uri overload. The copy stays in the cache
     * directory, and getUriForFile here sits outside any try.
     */
    fun shareFileWithName(context: Context, uri: Uri, fileName: String, fileType: String = "*/*") {
        val file = copyUriToCache(context, uri, fileName)
        if (file == null) {
            ToastUtils.show(
                context.getString(R.string.file_path_not_exist)
            )
            return
        }
        // Shadows the uri parameter; from here on, only the cache copy's URI is shared.
        val uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file
        )
        shareFile(context, uri, fileType)
    }


    // 分享图片（通用，自动FileProvider）
    fun shareImage(context: Context, filePath: String) {
        // Runs the path checks, then opens the chooser titled share_file_image.
        shareFile(context, filePath, "image/*")
    }

    // 分享图片 Uri
    fun shareImage(context: Context, uri: Uri) {
        // Skips the path checks; a file: URI is still converted by the Uri overload.
        shareFile(context, uri, "image/*")
    }

    // 分享多个文件
    fun shareFiles(context: Context, files: List<File>) {

        // An empty list gets the same toast as a missing file and starts nothing.
        if (files.isEmpty()) {
            ToastUtils.showRes(R.string.file_paths_not_exist)
            return
        }

        val targetUriList = ArrayList<Uri>()

        for (file in files) {
            // Files are checked while the list is built, so a missing file stops the share after
            // earlier files in the list have already been converted to URIs.
            if (!file.exists()) {
                ToastUtils.showRes(R.string.file_paths_not_exist)
                return
            }

            // Uses the same authority as the single-file overloads; an exception here is not
            // caught and reaches the caller.
            val fileUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
            targetUriList.add(fileUri)
        }

        // This intent carries the read-grant flag, so only the receiver can read the URIs.
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "*/*"
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, targetUriList)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        context.startActivity(shareIntent)

    }

    // 分享应用自身
    fun shareMyApp(activity: Activity) {
        val apkFile = File(activity.packageResourcePath)
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)

        // 使用 FileProvider 分享 APK 文件
        val apkUri = FileProvider.getUriForFile(activity, activity.packageName .toString() + ".fileprovider", apkFile)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // 设置授权
        shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri)
        shareIntent.setType("*/*")
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(shareIntent)
    }

    // 分享PDF（通用，自动FileProvider）
    fun sharePdf(context: Context, filePath: String) {
        // Runs the path checks, then opens the chooser titled share_file_pdf.
        shareFile(context, filePath, "application/pdf")
    }

    // 分享PDF Uri
    fun sharePdf(context: Context, uri: Uri) {
        shareFile(context, uri, "application/pdf")
    }

    // 分享视频（通用，自动FileProvider）
    fun shareVideo(context: Context, filePath: String) {
        // Runs the path checks, then opens the chooser titled share_file_video; no Uri overload
        // exists for video.
        shareFile(context, filePath, "video/*")
    }
}
