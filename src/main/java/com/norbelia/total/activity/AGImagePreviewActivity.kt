/*
 * Shows one image full screen on black, with pinch zoom and a back button in the top-left corner.
 * The image comes from the intent's data Uri, or else from the "image_uri" string extra, and
 * Coil's AsyncImage loads either form. Zoom lives in a remembered float state. Each transform
 * gesture multiplies it by the gesture's zoom factor and clamps the result to 1–5, and
 * graphicsLayer applies it to both axes.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.ActionBarAndStatusBar

/** Full-screen image (intent data, else extra "image_uri"), pinch to zoom. */
class AGImagePreviewActivity : AGBaseActivity() {

    override val actionBarAndStatusBar: ActionBarAndStatusBar = ActionBarAndStatusBar.FullScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The type is Any? because the model may be a Uri or a String; if the intent has neither,
        // AsyncImage receives null.
        val image: Any? = intent.data ?: intent.getStringExtra("image_uri")
        setContent {
            // `remember` keeps the scale across recompositions but not across activity recreation,
            // so a rotation resets it to 1.
            val scale = remember { mutableFloatStateOf(1f) }
            Box(Modifier.fillMaxSize().background(Color.Black)) {
                AsyncImage(
                    image,
                    null,
                    Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // Pan, centroid and rotation are ignored. For example, a scale of 4
                            // with a zoom of 1.5 gives 6, which is clamped to 5, and pinching in
                            // never goes below 1.
                            detectTransformGestures { _, _, zoom, _ ->
                                scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 5f)
                            }
                        }
                        .graphicsLayer(scaleX = scale.floatValue, scaleY = scale.floatValue),
                    contentScale = ContentScale.Fit
                )
                IconButton({ finish() }, Modifier.statusBarsPadding().align(Alignment.TopStart)) { composeBackIcon() }
            }
        }
    }
}
