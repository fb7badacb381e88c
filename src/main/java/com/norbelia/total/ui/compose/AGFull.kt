/*
 * Provides a full-screen column wrapped in AGThemeCompose. AGFull only forwards to AGFullString,
 * which applies the theme and then builds a top-aligned, start-aligned Column filled with the
 * caller's content.
 */
package com.norbelia.total.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.norbelia.total.ui.compose.components.AGThemeCompose

@Composable
fun AGFull(
    content: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier
) {
    AGFullString(content = content, modifier = modifier)
}

@Composable
fun AGFullString(
    content: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier
) {
    AGThemeCompose {
        val context: Context = LocalContext.current
        // The background is applied before the inset padding, so it also paints behind the
        // navigation bar while the content is pushed clear of it.
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .windowInsetsPadding(WindowInsets.navigationBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Children are stacked from the top with no spacing between them, because the
            // arrangement is Arrangement.Top.
            content()
        }
    }
}
