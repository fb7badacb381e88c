/*
 * Builds the app's themed main-screen layout: a Scaffold with an elevated top bar, an optional
 * floating action button, and a content column. The bar's background and content colours change
 * with the light or dark theme. The bar shows built-in VIP, AI, gift and about buttons, then any
 * caller actions. Button clicks use the hosting activity to open other pages. The second overload
 * supplies a bold, centred app-name title and a default fab, then delegates to the full overload.
 */
package com.norbelia.total.ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.AnGuo
import com.norbelia.total.compose.AGTrackScreen
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.DeviceUtils

/**
 * 主屏幕组件
 * 提供统一的主屏幕布局，包括顶部应用栏、悬浮按钮和内容区域
 *
 * @param content 主要内容
 * @param title 标题内容
 * @param fab 悬浮操作按钮
 * @param actions 顶部应用栏操作按钮
 */
@Composable
fun AGMainScreen(
    content: @Composable ColumnScope.() -> Unit,
    title: @Composable () -> Unit = {
        Text(text = DeviceUtils.getAppName(LocalContext.current))
    },
    fab: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {

    // The cast throws if the composition is not hosted by a FragmentActivity, so callers must host
    // this in one. The activity is read once here, outside the theme, so every click lambda below
    // shares it.
    val activity = LocalContext.current as FragmentActivity

    // Reports this screen with a fixed id and label whenever this composable runs.
    AGTrackScreen("MainScreen", "首页大厅")

    AGThemeCompose {

        // Evaluated inside AGThemeCompose, so the colours come from that theme rather than the
        // caller's.
        val isLightTheme = MaterialTheme.colors.isLight

        // A light theme gives the bar the primary colour, and a dark theme gives it surface. For
        // example, in dark mode the bar blends with other surfaces and relies on the elevation for
        // separation.
        val topAppBarColor = if (isLightTheme) {
            MaterialTheme.colors.primary
        } else {
            MaterialTheme.colors.surface
        }

        // Each content colour is paired with the background chosen above (onPrimary with primary,
        // onSurface with surface), so the title and icons keep contrast in both themes.
        val topAppBarContentColor = if (isLightTheme) {
            MaterialTheme.colors.onPrimary
        } else {
            MaterialTheme.colors.onSurface
        }

        // The whole Scaffold is inset by the system bars, so neither the bar nor the content is
        // drawn beneath them.
        Scaffold(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars),
            topBar = {
                Surface(
                    color = topAppBarColor,
                    elevation = 4.dp
                ) {


                    // The bar is transparent with zero elevation, so the enclosing Surface
                    // supplies both the colour and the shadow.
                    TopAppBar(
                        title = {
                            CompositionLocalProvider(LocalContentColor provides topAppBarContentColor) {
                                // The caller's title runs under the material3 LocalContentColor
                                // set to the bar content colour, so material3 content inside it
                                // picks up that colour.
                                title()
                            }
                        },
                        modifier = Modifier
                            .windowInsetsPadding(WindowInsets.statusBars),

                        actions = {
                            // 设置操作按钮的内容颜色
                            CompositionLocalProvider(LocalContentColor provides topAppBarContentColor) {
                                // The VIP and AI buttons depend on flags read during composition.
                                // When a flag is false, its button is omitted from the row
                                // entirely.
                                if (AnGuo.isShowVip) {
                                    IconButton(onClick = { AGSettingPageUtils.openVip(activity) }) {
                                        Icon(Icons.Default.Star, contentDescription = "VIP")
                                    }
                                }
                                if (AnGuo.isShowAi) {
                                    // AI 按钮
                                    IconButton(onClick = { AGPageUtils.openAI(activity) }) {
                                        // This button reuses the Star icon from the VIP button, so
                                        // only the content description tells the two apart.
                                        Icon(Icons.Default.Star, contentDescription = "AI")
                                    }
                                }
                                // 礼包按钮
                                IconButton(onClick = { AGSettingPageUtils.gift(activity) }) {
                                    Icon(Icons.Default.ShoppingCart, contentDescription = "Gift")
                                }

                                // 关于按钮
                                IconButton(onClick = { activity.let { AGSettingPageUtils.openAbout(it) } }) {
                                    Icon(Icons.Default.Info, contentDescription = "About")
                                }
                                // Caller actions are added after the four built-in buttons, so
                                // they appear after them in the bar.
                                actions()
                            }
                        },
                        backgroundColor = androidx.compose.ui.graphics.Color.Transparent,
                        contentColor = topAppBarContentColor,
                        elevation = 0.dp // 因为外部Surface已经有了elevation
                    )
                }
            },
            floatingActionButton = fab,
            backgroundColor = MaterialTheme.colors.background
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .windowInsetsPadding(WindowInsets.navigationBars),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                // 主要内容区域
                content()
            }
        }
    }
}

/**
 * 便捷的主屏幕组件，提供默认标题和FAB
 */
@Composable
fun AGMainScreen(
    content: @Composable ColumnScope.() -> Unit,
    fab: @Composable () -> Unit = {
        Icon(Icons.Default.Info, contentDescription = "Gift")
    },
) {
    // The context is captured here and passed to the title lambda instead of reading LocalContext
    // inside it.
    val context = LocalContext.current
    // Actions keep their empty default, so only the built-in buttons appear. The title colour
    // repeats the bar's light/dark choice, so text set explicitly in the title still matches the
    // bar.
    AGMainScreen(
        content = content,
        title = {
            // 居中显示应用名称
            Text(
                text = DeviceUtils.getAppName(context),
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (MaterialTheme.colors.isLight) MaterialTheme.colors.onPrimary else MaterialTheme.colors.onSurface
                ),
                textAlign = TextAlign.Center
            )
        },
        fab = fab
    )
}
