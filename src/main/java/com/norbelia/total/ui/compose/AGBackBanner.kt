/*
 * Draws a titled banner with an optional icon, back action and column content by forwarding to
 * AGBackString. The resource overload resolves its string and calls the String overload, which
 * renames the arguments (text to title, onClick to onBack, showBack to showNavigation) and merges
 * both lambdas into one.
 */
package com.norbelia.total.ui.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
fun AGBackBanner(
    text: String,
    modifier: Modifier = Modifier,
    slot: @Composable ColumnScope.() -> Unit = {},
    iconRes: Int? = null,
    onClick: () -> Unit = {},
    showBack: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    AGBackString(
        title = text,
        iconRes = iconRes,
        onBack = onClick,
        showNavigation = showBack,
        content = {
            content()
            slot()
        },
        modifier = modifier
    )
}

@Composable
fun AGBackBanner(
    @StringRes textRes: Int,
    modifier: Modifier = Modifier,
    iconRes: Int? = null,
    onClick: () -> Unit = {},
    showBack: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
    slot: @Composable ColumnScope.() -> Unit = {}
) {
    AGBackBanner(
        text = stringResource(textRes),
        modifier = modifier,
        slot = slot,
        iconRes = iconRes,
        onClick = onClick,
        showBack = showBack,
        content = content
    )
}
