/*
 * Plays audio from a Base64 string, a local file path or an HTTP URL through a single MediaPlayer,
 * and reports playing or not playing through the constructor's callback. play and playUrl first
 * turn their input into a temporary file and pass it to playFile. playFile creates the player,
 * attaches its listeners and prepares it asynchronously; the prepared listener then starts
 * playback and reports true. Every entry point calls stopAndRelease first, so at most one player
 * is held in mediaPlayer and the callback gets false before any true. playUrl does its download
 * and its playFile call on a new thread.
 */
package com.norbelia.total.utils

import android.media.MediaPlayer
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 公共音频播放器
 * 支持Base64音频、本地文件和网络音频播放
 */
class AudioPlayer(private val onPlaybackStateChanged: (Boolean) -> Unit) {

    private val TAG: String = "AG_TTS_PLAY"

    /**
     * 播放Base64编码的音频
     */
    fun play(audioBase64: String) {
        try {
            LL.e(TAG, "开始播放Base64音频，长度: ${audioBase64.length}")
            // Releases any current player before decoding, so a decode failure still leaves
            // nothing playing.
            stopAndRelease()

            // Malformed Base64 throws IllegalArgumentException, which reaches the catch below and
            // reports false.
            val decodedBytes = Base64.decode(audioBase64, Base64.DEFAULT)
            LL.e(TAG, "解码后的音频字节数: ${decodedBytes.size}")

            // Input that decodes to zero bytes ends here without creating a temp file.
            if (decodedBytes.isEmpty()) {
                LL.e(TAG, "错误: 解码后的音频为空")
                onPlaybackStateChanged(false)
                return
            }

            // 创建临时文件并写入音频数据
            // Each call writes a new temp file; the previous one is deleted first, since its
            // player was already released above.
            lastTempAudio?.delete()
            val tempFile = File.createTempFile("temp_audio", ".mp3")
            lastTempAudio = tempFile
            // Deletion between calls relies on lastTempAudio; deleteOnExit covers only files still
            // present when the VM exits normally.
            tempFile.deleteOnExit()
            LL.e(TAG, "临时文件创建: ${tempFile.absolutePath}")

            // use closes the stream even if the write throws.
            FileOutputStream(tempFile).use { outputStream ->
                outputStream.write(decodedBytes)
            }
            LL.e(TAG, "音频已写入临时文件, 文件大小: ${tempFile.length()}")

            // 播放临时文件
            playFile(tempFile.absolutePath)

        } catch (e: Exception) {
            LL.e(TAG, "Base64音频播放失败: ${e.message}")
            e.printStackTrace()
            onPlaybackStateChanged(false)
        }
    }

    /**
     * 播放本地文件
     */
    @Synchronized
    fun playFile(audioFilePath: String) {
        // Both playFile and stopAndRelease lock this instance, so calls from playUrl's download
        // thread and from the caller's thread cannot interleave. The nested stopAndRelease call
        // re-enters the same lock.
        try {
            LL.e(TAG, "开始播放本地音频文件: $audioFilePath")
            stopAndRelease()

            val audioFile = File(audioFilePath)

            // Each of the three checks below reports false and returns before a player is created,
            // so mediaPlayer stays null.
            if (!audioFile.exists()) {
                LL.e(TAG, "错误: 音频文件不存在: $audioFilePath")
                onPlaybackStateChanged(false)
                return
            }

            if (audioFile.length() == 0L) {
                LL.e(TAG, "错误: 音频文件大小为0: $audioFilePath")
                onPlaybackStateChanged(false)
                return
            }

            if (!audioFile.canRead()) {
                LL.e(TAG, "错误: 音频文件不可读: $audioFilePath")
                onPlaybackStateChanged(false)
                return
            }

            LL.e(TAG, "创建MediaPlayer实例")
            val player = MediaPlayer()
            // The player is stored before preparation, so stopAndRelease can release it while
            // asynchronous preparation is still running.
            mediaPlayer = player
            player.apply {
                // Playback is reported as true only here and in the synchronous fallback below.
                setOnPreparedListener { mp ->
                    try {
                        LL.e(TAG, "MediaPlayer准备完成，开始播放: $audioFilePath")
                        mp.start()
                        onPlaybackStateChanged(true)
                    } catch (e: Exception) {
                        LL.e(TAG, "播放启动失败: ${e.message}")
                        e.printStackTrace()
                        onPlaybackStateChanged(false)
                    }
                }

                // After the finished player is released, the field is cleared so that isPlaying
                // and stopAndRelease do not touch a released instance.
                setOnCompletionListener { mp ->
                    LL.e(TAG, "播放完成")
                    onPlaybackStateChanged(false)
                    try {
                        mp.release()
                    } catch (e: Exception) {
                        LL.e(TAG, "MediaPlayer释放失败: ${e.message}")
                    }
                    this@AudioPlayer.mediaPlayer = null
                }

                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                setOnErrorListener { mp, what, extra ->
                    LL.e(TAG, "播放错误: what=$what, extra=$extra")
                    onPlaybackStateChanged(false)
                    try {
                        mp.release()
                    } catch (e: Exception) {
                        LL.e(TAG, "MediaPlayer错误释放失败: ${e.message}")
                    }
                    this@AudioPlayer.mediaPlayer = null
                    true
                }

                LL.e(TAG, "设置MediaPlayer数据源: $audioFilePath")
                // setDataSource throws IOException for a file it cannot open. The outer catch then
                // releases the player.
                setDataSource(audioFilePath)
                
                try {
                    LL.e(TAG, "开始异步准备MediaPlayer")
                    prepareAsync()
                } catch (e: Exception) {
                    LL.e(TAG, "异步准备失败，尝试同步准备: ${e.message}")
                    try {
                        // prepare blocks the calling thread until the player is ready, so start
                        // and the true report happen here.
                        prepare()
                        LL.e(TAG, "同步准备完成，开始播放")
                        start()
                        onPlaybackStateChanged(true)
                    } catch (e2: Exception) {
                        LL.e(TAG, "同步准备也失败: ${e2.message}")
                        e2.printStackTrace()
                        // This releases the player that was just stored in mediaPlayer.
                        stopAndRelease()
                        onPlaybackStateChanged(false)
                    }
                }
            }
        } catch (e: Exception) {
            LL.e(TAG, "播放文件异常: ${e.message}")
            e.printStackTrace()
            stopAndRelease()
            onPlaybackStateChanged(false)
        }
    }

    /**
     * 播放网络音频
     */
    fun playUrl(audioUrl: String, onReady: (() -> Unit)? = null) {
        try {
            LL.e(TAG, "开始从URL下载音频以供无卡顿播放: $audioUrl")
            stopAndRelease()
            onPlaybackStateChanged(false)

            // Runs the download off the caller's thread. playFile, onReady and the failure reports
            // for the download run on this new thread.
            Thread {
                try {
                    val url = URL(audioUrl)
                    val connection = url.openConnection() as HttpURLConnection
                    val tempFile = try {
                        // Both values are in milliseconds (15 s and 30 s). A timeout throws and
                        // ends in the catch below with false.
                        connection.connectTimeout = 15000
                        connection.readTimeout = 30000
                        connection.connect()

                        // 将音频下载到临时文件
                        val file = File.createTempFile("tts_url_", ".mp3")
                        file.deleteOnExit()
                        try {
                            connection.inputStream.use { input ->
                                FileOutputStream(file).use { output ->
                                    input.copyTo(output)
                                }
                            }
                        } catch (e: Exception) {
                            // Deletes the partial file before rethrowing, so truncated audio is
                            // never played. For an HTTP error status, reading inputStream throws
                            // and the failure ends here too.
                            file.delete()
                            throw e
                        }
                        file
                    } finally {
                        // Disconnects once the copy has finished or failed.
                        connection.disconnect()
                    }
                    
                    LL.e(TAG, "音频下载完成: ${tempFile.absolutePath}, size: ${tempFile.length()} bytes")
                    
                    // 用常规的 playFile 逻辑播放这个临时文件
                    playFile(tempFile.absolutePath)
                    
                    // onReady 在 prepareAsync 调用后立即回调，早于 MediaPlayer 的 Prepared 回调
                    if (onReady != null) {
                        // playFile reports its own failures through the callback instead of
                        // throwing, so onReady runs even if the file was rejected.
                        onReady()
                    }
                } catch (e: Exception) {
                    LL.e(TAG, "下载URL音频失败: ${e.message}")
                    e.printStackTrace()
                    onPlaybackStateChanged(false)
                }
            }.start()

        } catch (e: Exception) {
            // Reached only if the first release or the thread start throws; download errors are
            // handled inside the thread.
            LL.e(TAG, "playUrl异常: ${e.message}")
            e.printStackTrace()
            onPlaybackStateChanged(false)
        }
    }

    /**
     * 暂停
     */
    fun pause() {
        // The player is kept together with its position. If there is no player, false is still
        // reported.
        try {
            LL.e(TAG, "暂停播放")
            mediaPlayer?.pause()
            onPlaybackStateChanged(false)
        } catch (e: Exception) {
            LL.e(TAG, "暂停播放失败: ${e.message}")
        }
    }

    /**
     * 停止并释放资源
     */
    @Synchronized
    fun stopAndRelease() {
        // Only a player that reports playing is stopped, but release is always attempted. Each
        // step logs its failure and the next step still runs.
        try {
            LL.e(TAG, "停止并释放资源")
            mediaPlayer?.let {
                val playing = try {
                    // isPlaying can throw on a player in an error state; that case counts as not
                    // playing.
                    it.isPlaying
                } catch (e: Exception) {
                    false
                }
                if (playing) {
                    try {
                        it.stop()
                    } catch (e: Exception) {
                        LL.e(TAG, "停止失败: ${e.message}")
                    }
                }
                try {
                    it.release()
                } catch (e: Exception) {
                    LL.e(TAG, "释放失败: ${e.message}")
                }
                mediaPlayer = null
            }
            onPlaybackStateChanged(false)
        } catch (e: Exception) {
            LL.e(TAG, "停止并释放资源异常: ${e.message}")
            // The field is cleared even on failure, so the next playback creates a new player.
            mediaPlayer = null
            onPlaybackStateChanged(false)
        }
    }

    /**
     * Holds the one current player. playFile sets it, and completion, error and stopAndRelease
     * clear it; the listeners write it without holding the lock.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Holds only the temp file from the latest play call; files downloaded by playUrl are not
     * recorded here.
     */
    private var lastTempAudio: File? = null

    /**
     * 是否正在播放中
     */
    val isPlaying: Boolean
        get() = try {
            // Returns false when there is no player or when the query throws.
            mediaPlayer?.isPlaying == true
        } catch (e: Exception) {
            false
        }
}
