/*
 * Builds the app's storage paths and does file housekeeping: copying, recursive deletion, folder
 * sizing, pruning of old logs and size formatting. Cache-side folders (log, crash, okhttp) are the
 * cache path from TargetElevenFile plus a subfolder name. File-side folders (data, image, CCVideo)
 * sit under getFileDir, which nests Android/data/<package>/files inside TargetElevenFile's files
 * path. getFileDir, getDataDir and getVideoDir create their folders on demand; the log, crash,
 * okhttp and image getters only return a path string. The object holds no mutable state, so its
 * calls can be made in any order.
 */
package com.norbelia.total.utils

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import com.norbelia.total.plat.plat11.TargetElevenFile
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * 文件相关工具类
 */
object AGFileUtils {
    private val TAG = "AGFileUtils"
    /**
     * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000. The Long literal makes
     * the result a Long, so it can be subtracted from System.currentTimeMillis().
     */
    private const val INVALID_TIME = 7 * 24 * 60 * 60 * 1000L

    private const val LOG_DIR = "log"
    private const val CRASH_DIR = "crash"
    private const val CCVIDEO_DIR = "CCVideo"
    private const val SHORT_VIDEO_DIR = "ShortVideo"
    private const val DATA_DIR = "data"
    private const val OKHTTP = "okhttp"

    private const val IMAGE = "image"

    /**
     * 删除旧文件
     * 只保留最近7天的日志文件
     * @param fileDir 日志文件夹
     */
    private fun deleteOleFile(fileDir: File) {
        // Only direct entries whose lastModified is at or before now minus seven days are kept.
        // listFiles returns null when fileDir is not a directory or cannot be read, and then
        // nothing is deleted.
        val flist: Array<File>? = fileDir.listFiles { f ->
            f.lastModified() <= System.currentTimeMillis() - INVALID_TIME
        }
        if (flist != null) {
            for (f in flist) {
                LL.d(
                    TAG, "delete old file path=" + f.absolutePath
                )
                // f.delete() runs while the log argument is built, so the deletion happens even if
                // LL does not print the message.
                LL.d(
                    TAG, "delete old file state=" + f.delete()
                )
            }
        }
    }

    /**
     * 获取 filesPath 下的 Android/data/包名 目录路径
     * @return Android/data/私有目录（包名）
     */
    private fun getCustomSelfDir(context: Context): String {
        return TargetElevenFile.getFilesPath(context) + File.separator + "Android" + File.separator + "data" + File.separator + context.packageName
    }

    /**
     * 删除缓存
     * @param context 上下文
     */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        // The external cache is cleared only while shared storage reports MEDIA_MOUNTED.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * 清除okhttp缓存路径
     * @param context 上下文
     */
    fun clearOkhttpCache(context: Context) {
        deleteDir(File(getOkhttpDir(context)))
    }

    /**
     * 关闭io
     * @param closeable 对象
     */
    fun close(closeable: Closeable?) {
        // A null closeable does nothing, and only IOException from close is caught and printed.
        try {
            closeable?.run {
                close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 拷贝文件
     * @param context 上下文
     * @param srcFileUri 源文件
     * @param targetFile 目标文件
     */
    fun copyUriFile(
        context: Context, srcFileUri: Uri, targetFile: File,
    ) {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(srcFileUri)
            // The target is opened, and any existing content cut away, before the first read. Both
            // streams are closed in finally whether the copy succeeds or throws, and exceptions
            // other than close errors reach the caller.
            outputStream = FileOutputStream(targetFile)
            val buffer = ByteArray(128 * 1024)
            var len: Int
            // The loop copies in 128 KB chunks until read returns -1. The also block stores each
            // read count in len, so only the bytes actually read are written.
            while (inputStream!!.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
        } finally {
            close(inputStream)
            close(outputStream)
        }

    }


    /**
     * 删除文件夹和文件夹里面的文件
     *
     */
    fun deleteDir(dir: File?): Boolean {
        // The tree is deleted depth-first, children before their parent. The first child that
        // fails makes the method return false at once, so the rest of the tree is left in place. A
        // plain file skips this block and is deleted directly.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            if (children != null) {
                children.forEach { content ->
                    val success = deleteDir(File(dir, content))
                    if (!success)
                        return false
                }
            }
        }
        // The result is whether the final delete of dir itself succeeded. A directory can only be
        // removed once all its children are gone.
        return dir!!.delete()
    }

    /**
     * 删除旧的日志文件
     */
    fun deleteOldLogFile(context: Application) {
        val logDirPath = getLogDir(context)
        if (logDirPath.isNotEmpty()) {
            deleteOleFile(File(logDirPath))
        }

        val crashDirPath = getCrashDir(context)
        if (crashDirPath.isNotEmpty()) {
            deleteOleFile(File(crashDirPath))
        }

    }

    /**
     * Each step divides by 1024, and the first unit below 1 decides the label. For example, 1023
     * gives "1023 B" and 1536 gives kb = 1.5, so "1.50 KB". String.format uses the default locale,
     * so the decimal mark can differ between devices.
     */
    fun formatBytes(size: Long): String {
        val kb = size / 1024.0
        if (kb < 1) return "$size B"

        val mb = kb / 1024.0
        if (mb < 1) return String.format("%.2f KB", kb)

        val gb = mb / 1024.0
        if (gb < 1) return String.format("%.2f MB", mb)

        val tb = gb / 1024.0
        if (tb < 1) return String.format("%.2f GB", gb)

        return String.format("%.2f TB", tb)
    }


    /**
     * 格式化文件大小
     */
    fun formatFileSize(fileS: Long): String {
        return formatBytes(fileS)
    }


    /**
     * 获取缓存文件夹
     * @param context Context
     * @return 缓存文件夹路径
     */
    fun getCacheDir(context: Context): String {
        return TargetElevenFile.getCachePath(context)
    }

    /**
     * 获取崩溃文件夹
     * @param context Context
     * @return 崩溃文件夹路径
     */
    fun getCrashDir(context: Context): String {
        // Only a path string is built here; the crash folder is not created.
        return getCacheDir(context) + File.separator + CRASH_DIR
    }


    /**
     * 获取数据存储文件夹
     * @param context Context
     * @return 数据存储文件夹路径
     */
    fun getDataDir(context: Context): File {
        val dataDir = File(getFileDir(context) + File.separator + DATA_DIR)
        if (!dataDir.exists()) {
            // The result of mkdirs is ignored, so the returned File may not exist if creation
            // fails.
            dataDir.mkdirs()
        }
        return dataDir
    }

    /**
     * 获取文件文件夹
     *
     * @param context Context
     * @return 文件文件夹路径
     */
    fun getFileDir(context: Context): String? {
        val filesPath: String? = TargetElevenFile.getFilesPath(context)
        // A null or empty files path is returned as it is, without building the app folder.
        if (filesPath.isNullOrEmpty()) {
            return filesPath
        }

        val selfDir = getCustomSelfDir(context)
        if (selfDir.isEmpty()) {
            return null
        }
        val file = File("$selfDir/files")
        if (!file.exists()) {
            // The absolute path is returned even if mkdirs fails.
            file.mkdirs()
        }
        return file.absolutePath
    }

    /**
     * 获取文件夹尺寸
     * @param file 文件夹
     * @return 文件夹尺寸
     */
    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        try {
            // Any exception ends the walk and returns the total so far. For a plain file or a null
            // argument, the !! calls throw at once, so the result is 0. Subfolders are added
            // recursively, so the result is the sum of all file lengths below.
            for (aFileList in file!!.listFiles()!!) {
                if (aFileList.isDirectory) {
                    size += getFolderSize(aFileList)

                } else {
                    size += aFileList.length()

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
        return size
    }

    /**
     * 获取图片文件夹
     * @param context Context
     * @return 图片文件夹
     */
    fun getImageDir(context: Context): String {
        return getFileDir(context) + File.separator + IMAGE
    }

    /**
     * 获取日志目录
     */
    fun getLogDir(context: Context): String {
        return getCacheDir(context) + File.separator + LOG_DIR
    }

    /**
     * 获取OkHttp文件夹,用于okhttp缓存
     * @param context Context
     * @return okhttp数据存储文件夹
     */
    fun getOkhttpDir(context: Context): String {
        return getCacheDir(context) + File.separator + OKHTTP
    }

    /**
     * 获取存储空间
     *
     * @return [总空间, 可用空间]，不可用时为 [0, 0]
     */
    fun getStorageSpace(context: Context): LongArray {
        val storageState: String = Environment.getExternalStorageState()
        if (storageState != Environment.MEDIA_MOUNTED) {
            return longArrayOf(0, 0)
        }
        val path: String? = TargetElevenFile.getFilesPath(context)
        var statFs: StatFs? = null
        try {
            // A failing StatFs constructor is swallowed and leaves statFs null, which gives [0, 0]
            // below.
            statFs = StatFs(path)
        } catch (e: Exception) {
        }
        statFs?.run {
            // The block counts are widened to Long before multiplying. For example, a block size
            // of 4096 and 1,000,000 blocks give a total of 4,096,000,000 bytes, which would not
            // fit in an Int.
            val availableSize = this.availableBlocks.toLong()
            val blockSize = this.blockSize.toLong()
            return longArrayOf(
                blockSize * this.blockCount, blockSize * availableSize
            )
        } ?: kotlin.run {
            return longArrayOf(0, 0)
        }

    }

    /**
     * 获取缓存大小
     * @param context Context
     * @return 缓存大小
     */
    fun getTotalCacheSize(context: Context): String {
        // The internal cache and, when mounted, the external cache are summed before formatting.
        var cacheSize: Long = getFolderSize(context.cacheDir)

        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)

        }
        return formatFileSize(cacheSize)
    }

    /**
     * 获取视频文件夹
     * @param context Context
     * @param uid 用户唯一id
     * @return 视频文件夹
     */
    fun getVideoDir(context: Context, uid: String): File {
        // Each uid gets its own subfolder under CCVideo, created if absent.
        val videoDir = File(
            "${getFileDir(context)}${File.separator}${CCVIDEO_DIR}${File.separator}$uid"
        )
        if (!videoDir.exists()) {
            videoDir.mkdirs()
        }
        return videoDir
    }


    /**
     * 读取本地文件内容
     * @param context Context
     * @param fileName 文件名称
     * @param encoding 字符集
     * @return 本地文件内容
     */
    fun readLocalFile2Text(
        context: Context,
        fileName: String,
        encoding: String = "UTF-8"
    ): String {
        // fileName is opened from the app's assets, not from the file system.
        return readTextFile(context.assets.open(fileName), encoding)
    }

    /**
     * 读取文件内容
     * @param fileInputStream FileInputStream
     * @param encoding 字符集
     * @return 文件内容
     */
    fun readTextFile(
        fileInputStream: InputStream,
        encoding: String = "UTF-8"
    ): String {
        val inputStreamReader = InputStreamReader(
            fileInputStream,
            encoding
        )
        val reader = BufferedReader(inputStreamReader)
        val sb = StringBuilder("")
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            // readLine drops line breaks and nothing is appended in their place, so "a\nb" comes
            // back as "ab".
            sb.append(line)
        }
        inputStreamReader.close()
        // Closing the BufferedReader also closes the wrapped reader and stream.
        reader.close()
        return sb.toString()
    }

    /**
     * 拷贝 Uri 字符串指向的文件
     * @param context 上下文
     * @param srcFileUri 源文件
     * @param targetFile 目标文件
     */
    fun copyUriFile(context: Context, srcFileUri: String, targetFile: File) {
        // The string is parsed into a Uri and passed to the Uri overload above.
        copyUriFile(context, Uri.parse(srcFileUri), targetFile)
    }


}
