/*
 * Draws a full-screen debug page. composeDebugPreview wraps composeDebugPage in AGThemeCompose.
 * The page places a 50 dp gap above one localized description line, and both the background and
 * the text color are read from the Material 3 colorScheme.
 */
package com.norbelia.total.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.ui.compose.components.AGThemeCompose

@Composable
fun composeDebugPreview() {
    AGThemeCompose {
        composeDebugPage()
    }
}

@Composable
fun composeDebugPage() {
    Column(
        modifier = Modifier.fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // This fixed gap is the only offset. The Column adds no padding or system-bar insets, so
        // the text starts exactly 50 dp below the top.
        Spacer(modifier = Modifier.height(50.dp))
        Text(
            text = stringResource(R.string.debug_test_page_desc),
            color = MaterialTheme.colorScheme.onBackground
        )
    }
}
