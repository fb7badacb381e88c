package unnamed

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import com.norbelia.total.ui.compose.painterFromDrawable

/** A painter for an image URL. */
@Composable
fun String.loadPainter(): Painter = painterFromDrawable(this)

/** A painter for a drawable; null draws nothing. */
@Composable
fun Drawable?.loadPainter(): Painter = painterFromDrawable(this)
