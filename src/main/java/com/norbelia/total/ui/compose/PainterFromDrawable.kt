package com.norbelia.total.ui.compose

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.core.graphics.drawable.toBitmap
import coil.compose.rememberAsyncImagePainter

/**
 * A painter for a Drawable, a drawable/mipmap resource id, or anything Coil loads (a URL, a Uri,
 * a File).
 */
@Composable
fun painterFromDrawable(source: Any?): Painter = when (source) {
    is Drawable -> remember(source) { BitmapPainter(source.toBitmap().asImageBitmap()) }
    is Int -> painterResource(source)
    else -> rememberAsyncImagePainter(source)
}
