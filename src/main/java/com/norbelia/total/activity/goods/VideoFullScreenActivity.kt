/*
 * Plays one video full screen in an ExoPlayer, starting from a position passed in by the caller.
 * onCreate reads the "video_url" and "position" extras, builds the player and hands it to a
 * Compose layout. The layout embeds a PlayerView with its controls and overlays a close button
 * that finishes the activity. The player is kept in a field so the lifecycle callbacks can pause
 * it in onPause, play it in onResume and release it in onDestroy.
 */
package com.norbelia.total.activity.goods

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

class VideoFullScreenActivity : AGBaseActivity() {

    /**
     * The field is null before onCreate assigns it and after onDestroy clears it. The lifecycle
     * callbacks use safe calls, so they do nothing while it is null.
     */
    private var player: ExoPlayer? = null

    override val actionBarAndStatusBar: ActionBarAndStatusBar
        get() = ActionBarAndStatusBar.FullScreen

    @Composable
    private fun VideoFullScreenContent(player: ExoPlayer, onClose: () -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.TopStart
        ) {
            // The factory runs once, when the view is first created, and binds the PlayerView to
            // the player passed in. useController turns on the built-in playback controls.
            AndroidView(
                factory = { context ->
                    PlayerView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        this.player = player
                        useController = true
                    }
                },
                modifier = Modifier.fillMaxSize()
            )

            // statusBarsPadding first moves the close button below the status bar inset, and the
            // 16dp start and top padding is then added on top of that.
            Surface(
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(start = 16.dp, top = 16.dp),
                shape = CircleShape,
                color = Color.Black.copy(alpha = 0.5f)
            ) {
                IconButton(
                    onClick = onClose,
                    modifier = Modifier.size(40.dp)
                ) {
                    CloseIcon()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val videoUrl = intent.getStringExtra("video_url")
        // A missing position defaults to 0, so playback starts at the beginning. seekTo reads the
        // value as milliseconds.
        val position = intent.getLongExtra("position", 0L)

        val exoPlayer = ExoPlayer.Builder(this).build()
        // With a null or empty URL the player is still built and shown, but no media is set, so
        // nothing is prepared or played.
        if (!videoUrl.isNullOrEmpty()) {
            val mediaItem = MediaItem.fromUri(videoUrl)
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.seekTo(position)
            exoPlayer.prepare()
            exoPlayer.play()
        }
        player = exoPlayer

        setContent {
            AGThemeCompose {
                VideoFullScreenContent(
                    player = exoPlayer,
                    onClose = { finish() }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees the player's resources, and clearing the field keeps any later callback
        // from reaching the released instance.
        player?.release()
        player = null
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.play()
    }
}
