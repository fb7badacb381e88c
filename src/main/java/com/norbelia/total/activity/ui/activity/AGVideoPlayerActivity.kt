/*
 * Starts a full-screen video player from an Intent and shows it on a black Compose background.
 * onCreate picks the video Uri, title and cover from the Intent's data and string or Uri extras,
 * each with fallbacks, then hands them to composeVideoPlayer. The raw file path and uri string are
 * passed along too, because sharing uses them rather than the resolved Uri. The back button
 * finishes the activity.
 */
package com.norbelia.total.activity.ui.activity

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.net.toUri
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGShareUtils
import com.norbelia.total.utils.LL
import java.io.File

class AGVideoPlayerActivity : AGBaseActivity() {
    private val TAG: String = "AGVideoPlayerActivity"

    override val actionBarAndStatusBar: ActionBarAndStatusBar
        get() = ActionBarAndStatusBar.FullScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val incomingUriFromData = intent.data
        // The "uri" extra wins over the Intent data; with neither, uriString is empty.
        val uriString = intent.getStringExtra("uri") ?: incomingUriFromData?.toString() ?: ""
        val filePath = intent.getStringExtra("path") ?: ""
        // With no "title" extra the file name is used, so a path of /sdcard/a.mp4 gives a title of
        // a.mp4. With no path either, the title is empty.
        val title = intent.getStringExtra("title") ?: if (!TextUtils.isEmpty(filePath)) File(filePath).name else ""

        LL.d(TAG, "onCreate - uriString: $uriString")
        LL.d(TAG, "onCreate - filePath: $filePath")

        val mUri: Uri = incomingUriFromData ?: if (TextUtils.isEmpty(filePath)) uriString.toUri() else Uri.fromFile(File(filePath))

        // 从两个可能的 extra key 读取封面（优先 "cover"，再尝试 "cover_uri"）
        val coverStringExtra = intent.getStringExtra("cover") ?: intent.getStringExtra("cover_uri")
        // Any failure while reading the Parcelable extra becomes null, so the cover falls back to
        // the string extras.
        val coverParcelable: Uri? = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra("cover_uri", Uri::class.java) else @Suppress("DEPRECATION") intent.getParcelableExtra("cover_uri")
        } catch (_: Throwable) {
            null
        }
        // Cover order is the Parcelable "cover_uri", then the "cover" or "cover_uri" string, then
        // the video Uri itself.
        val mCoverUri: Uri = coverParcelable ?: if (!coverStringExtra.isNullOrEmpty()) coverStringExtra.toUri() else mUri

        LL.d(TAG, "onCreate - mUri: $mUri, mCoverUri: $mCoverUri")

        setContent {
            composeVideoPlayer(mUri, mCoverUri, title, filePath, this, uriString)
        }
    }

    @Composable
    private fun composeVideoPlayer(
        mUri: Uri,
        mCoverUri: Uri,
        title: String,
        filePath: String,
        activity: AGVideoPlayerActivity,
        uriString: String
    ) {
        AGThemeCompose {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black), // 视频全屏黑色背景
                contentAlignment = Alignment.TopStart
            ) {
                VideoPlayerCompose(
                    modifier = Modifier.fillMaxSize(),
                    videoUri = mUri,
                    coverUri = mCoverUri,
                    title = title,
                    onShareClick = {
                        // 支持本地文件和 URI 两种情况
                        try {
                            // A file path takes precedence over uriString, so a local file is
                            // shared by path even when a uri was supplied.
                            if (!TextUtils.isEmpty(filePath)) {
                                val file = File(filePath)
                                // A missing or zero-length file is only logged, and nothing is
                                // shared.
                                if (file.exists() && file.length() > 0) {
                                    AGShareUtils.shareVideo(activity, filePath)
                                } else {
                                    val msg = "onShareClick - 文件不存在或为空"
                                    LL.e(TAG, msg)
                                }
                            } else if (!TextUtils.isEmpty(uriString)) {
                                val u = uriString.toUri()
                                AGShareUtils.shareFile(activity, u, "video/*")
                            } else {
                                LL.e(TAG, "onShareClick - 没有有效的文件路径或URI")
                            }
                        } catch (e: Exception) {
                            // Share failures are printed and swallowed, so the player stays open.
                            e.printStackTrace()
                        }
                    },
                    onBackClick = { activity.finish() }
                )
            }
        }
    }
}
