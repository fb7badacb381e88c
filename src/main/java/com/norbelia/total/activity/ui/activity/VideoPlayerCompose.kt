/*
 * Plays a video full screen with ExoPlayer inside an AndroidView, under an optional cover image
 * and a top bar with back, title and share buttons. The player is built, prepared and started when
 * videoUri first appears or changes. It is released when it is replaced or the composable leaves.
 * Its first rendered frame hides the cover.
 */
package com.norbelia.total.activity.ui.activity

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

/** Full-screen ExoPlayer with a cover shown until the first frame, a back and a share button. */
@Composable
fun VideoPlayerCompose(
    modifier: Modifier,
    videoUri: Uri,
    coverUri: Uri,
    title: String,
    onShareClick: () -> Unit,
    onBackClick: () -> Unit
) {
    val context = LocalContext.current
    var showCover by remember { mutableStateOf(true) }
    // Keyed on videoUri, so a new uri builds a new player; the DisposableEffect below releases the
    // old one.
    val player = remember(videoUri) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUri))
            addListener(object : Player.Listener {
                override fun onRenderedFirstFrame() { showCover = false }
            })
            prepare()
            playWhenReady = true
        }
    }
    DisposableEffect(player) { onDispose { player.release() } }
    Box(modifier) {
        // update attaches the current player again, so an existing view switches to a rebuilt
        // player.
        AndroidView({ PlayerView(it).apply { this.player = player } }, Modifier.fillMaxSize(), update = { it.player = player })
        // No cover is drawn when the cover uri equals the video uri.
        if (showCover && coverUri != videoUri) {
            AsyncImage(coverUri, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        }
        // Drawn last, so the bar sits above the video and cover.
        Row(Modifier.fillMaxWidth().statusBarsPadding(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = Color.White) }
            Text(title, Modifier.weight(1f), color = Color.White, maxLines = 1)
            IconButton(onShareClick) { Icon(Icons.Default.Share, null, tint = Color.White) }
        }
    }
}
