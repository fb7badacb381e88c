/*
 * Builds a page shell with a Material2 Scaffold: a themed top bar with an optional icon, a title
 * and optional subtitle, a back button and trailing actions, above a caller-supplied column of
 * content. AGBack turns a string resource into text and hands off to AGBackString, which applies
 * AGThemeCompose and then renders the private AGBackStringContent. The caller's icon slot becomes
 * the Scaffold's floating action button. The body Column applies the caller's modifier first,
 * fills the screen with the background color, and then pads for the Scaffold's inner padding and
 * the navigation-bar insets.
 */
package com.norbelia.total.ui.compose

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.MaterialTheme as Material3Theme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.ui.getContrastingTextColor

/**
 * 页面级返回容器（使用字符串资源）
 */
@Composable
fun AGBack(
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int? = null,
    onBack: () -> Unit = {},
    interceptBack: Boolean = false,
    trailing: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
    icon: @Composable () -> Unit = {},
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    showNavigation: Boolean = true,
) {
    // The resource is resolved during composition, so the title follows the current locale; every
    // other argument is passed through unchanged.
    AGBackString(
        title = stringResource(id = titleRes),
        trailing = trailing,
        iconRes = iconRes,
        onBack = onBack,
        showNavigation = showNavigation,
        content = content,
        icon = icon,
        modifier = modifier,
        subtitle = subtitle,
        interceptBack = interceptBack
    )
}

/**
 * 页面级返回容器（使用字符串）
 */
@Composable
fun AGBackString(
    title: String,
    trailing: @Composable RowScope.() -> Unit = {},
    @DrawableRes iconRes: Int? = null,
    onBack: () -> Unit = {},
    interceptBack: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
    icon: @Composable () -> Unit = {},
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    showNavigation: Boolean = true,
) {
    // The content is rendered inside AGThemeCompose, so the MaterialTheme and Material3 colors
    // read by AGBackStringContent come from this theme rather than from the caller's.
    com.norbelia.total.ui.compose.components.AGThemeCompose {
        AGBackStringContent(
            title = title,
            trailing = trailing,
            iconRes = iconRes,
            onBack = onBack,
            showNavigation = showNavigation,
            content = content,
            icon = icon,
            modifier = modifier,
            subtitle = subtitle,
            interceptBack = interceptBack
        )
    }
}

/**
 * AGBackString 的实际内容
 */
@Composable
private fun AGBackStringContent(
    title: String,
    trailing: @Composable RowScope.() -> Unit,
    iconRes: Int?,
    onBack: () -> Unit,
    interceptBack: Boolean,
    content: @Composable ColumnScope.() -> Unit,
    icon: @Composable () -> Unit,
    modifier: Modifier,
    subtitle: String?,
    showNavigation: Boolean,
) {
    // This context is used only by the back button, which finishes it when it is an Activity.
    val context = LocalContext.current
    // Dark mode is taken to be the opposite of the Material2 isLight flag, so the Material2 theme
    // alone decides which color branch and elevation are used.
    val isLightTheme = MaterialTheme.colors.isLight
    val isDarkTheme = !isLightTheme

    // 非亮色：取 m3 surface；亮色：用 m2 primary
    val topBarContainer = if (!isLightTheme) {
        Material3Theme.colorScheme.surface
    } else {
        MaterialTheme.colors.primary
    }
    // In dark mode the content color pairs with the Material3 surface. In light mode the surface
    // is the Material2 primary color, so the text color is derived from that container color to
    // keep the title readable on it.
    val topBarContent = if (!isLightTheme) {
        Material3Theme.colorScheme.onSurface
    } else {
        getContrastingTextColor(topBarContainer)
    }
    // Despite its name, this holds the Material3 background color. It colors both the Scaffold and
    // the body Column.
    val onBackground = Material3Theme.colorScheme.background

    // 使用 Material2 的 Scaffold
    Scaffold(
        backgroundColor = onBackground,
        topBar = {
            Surface(
                color = topBarContainer,
                elevation = if (isDarkTheme) 0.dp else 4.dp
            ) {
                // The status-bar inset padding sits on the TopAppBar, not on the Surface. The
                // Surface color therefore extends behind the status bar while the title row starts
                // below it.
                androidx.compose.material.TopAppBar(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.statusBars),
                    title = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // When iconRes is null, no leading icon is drawn. The icon sits in an
                            // IconButton whose click does nothing, and it uses the title as its
                            // content description.
                            iconRes?.let {
                                IconButton(onClick = {}) {
                                    Icon(
                                        painter = painterResource(it),
                                        contentDescription = title,
                                        tint = topBarContent
                                    )
                                }
                            }
                            // A null or empty subtitle falls through to the single-line title, so
                            // passing "" looks the same as passing no subtitle.
                            if (!subtitle.isNullOrEmpty()) {
                                Column(
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = title,
                                        color = topBarContent,
                                        style = Material3Theme.typography.titleLarge
                                    )
                                    // The subtitle uses the same content color at 80% alpha, so it
                                    // reads as secondary next to the title.
                                    Text(
                                        text = subtitle,
                                        color = topBarContent.copy(alpha = 0.8f),
                                        style = Material3Theme.typography.labelSmall
                                    )
                                }
                            } else {
                                Text(
                                    text = title,
                                    color = topBarContent,
                                    style = Material3Theme.typography.titleLarge
                                )
                            }
                        }
                    },
                    navigationIcon = if (showNavigation) {
                        {
                            // The interceptBack flag chooses the action. When it is true, only
                            // onBack runs. When it is false, onBack is ignored and the host is
                            // finished only if the context is an Activity; any other context makes
                            // the click do nothing.
                            IconButton(
                                onClick = {
                                    if (interceptBack) {
                                        onBack() // 触发上层业务逻辑（如导航）
                                    } else {
                                        (context as? Activity)?.finish()
                                    }
                                }
                            ) {
                                // The icon's accessibility label comes from the app's back string
                                // resource, and its tint matches the title.
                                Icon(
                                    imageVector = Icons.Filled.ArrowBackIosNew,
                                    contentDescription = stringResource(R.string.back),
                                    tint = topBarContent
                                )
                            }
                        }
                    } else null,
                    actions = {
                        CompositionLocalProvider(
                            androidx.compose.material3.LocalContentColor
                                    provides topBarContent
                        ) {
                            // The trailing actions see topBarContent as the Material3
                            // LocalContentColor, so Material3 icons and text placed here match the
                            // bar. Material2 children get the same color through the TopAppBar's
                            // contentColor.
                            trailing()
                        }
                    },
                    backgroundColor = Color.Transparent,
                    // 关闭 M2 TopAppBar 自己的 surface，由外层 Surface 负责 elevation
                    contentColor = topBarContent,
                    elevation = 0.dp
                )
            }
        },
        // 使用 Material2 的 floatingActionButton 参数
        floatingActionButton = icon
    ) { padding ->
        Column(
            modifier
                .fillMaxSize()
                .background(onBackground)
                .padding(padding)
                .windowInsetsPadding(WindowInsets.navigationBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content
        )
    }
}
