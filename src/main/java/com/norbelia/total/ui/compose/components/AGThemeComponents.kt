/*
 * Wraps UI content in both a Material 2 and a Material 3 theme built from one AGTheme, after
 * resolving that theme against the system dark-mode flag. The resolved theme's isLight flag then
 * drives three things: the DialogX theme sync, the choice between a dark and a light color scheme,
 * and the status bar effect. The Material 3 scheme copies the theme's palette roles into M3 slots
 * and adds fixed container and surface-variant colors for each mode. Callers can turn off the
 * status bar update with updateStatusBar.
 */
package com.norbelia.total.ui.compose.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

import com.norbelia.total.ui.AGTheme
import com.norbelia.total.ui.getContrastingTextColor
import com.norbelia.total.ui.getThemeForThemeId
import com.norbelia.total.ui.syncDialogXTheme
import com.norbelia.total.ui.themeTypeState
import com.norbelia.total.ui.compose.AGShapes
import com.norbelia.total.ui.compose.AGTypography
import com.norbelia.total.ui.effect.SettingStatusBarEffect

/**
 * AGTheme Composable，适配 Material 3 兼容
 */
@Composable
fun AGThemeCompose(
    theme: AGTheme = themeTypeState.value,
    isSystemInDarkTheme: Boolean = isSystemInDarkTheme(),
    updateStatusBar: Boolean = true,
    content: @Composable () -> Unit) {
    // 计算实际使用的主题ID
    val actualTheme =  remember(theme, isSystemInDarkTheme) {
        // Cached per pair of theme and system flag, so the lookup reruns only when either one
        // changes. How the two inputs combine is decided inside getThemeForThemeId.
        getThemeForThemeId(theme, isSystemInDarkTheme)
    }

    // Dark mode is read from the resolved theme rather than from the system flag, so whatever
    // getThemeForThemeId returns sets the mode.
    val isDarkTheme = actualTheme.isLight.not()

    // 同步 DialogX 主题状态
    syncDialogXTheme(isDarkTheme)

    // 创建对应的 material 3 配色方案
    val materialColorScheme = remember(actualTheme, isDarkTheme) {
        // Computed from primaryVariant because that color fills the primaryContainer slot below,
        // so this text color has to contrast with it.
        val textColor = getContrastingTextColor(actualTheme.primaryVariant)

        // Both branches map the same theme roles, and tertiary reuses secondaryVariant in each.
        // They differ only in the builder's defaults for unlisted slots and in the hard-coded
        // secondaryContainer and surfaceVariant pairs.
        if (isDarkTheme) {
            darkColorScheme(
                primary = actualTheme.primary,
                onPrimary = actualTheme.onPrimary,
                primaryContainer = actualTheme.primaryVariant,
                onPrimaryContainer = textColor,
                secondary = actualTheme.secondary,
                onSecondary = actualTheme.onSecondary,
                secondaryContainer = Color(0xFF2A2A2A), // 深色模式容器色
                onSecondaryContainer = Color(0xFFE0E0E0),
                tertiary = actualTheme.secondaryVariant,
                onTertiary = actualTheme.onSecondary,
                background = actualTheme.background,
                onBackground = actualTheme.onBackground,
                surface = actualTheme.surface,
                onSurface = actualTheme.onSurface,
                surfaceVariant = Color(0xFF282828), // 深色模式表面变体
                onSurfaceVariant = Color(0xFFC4C4C4),
                error = actualTheme.error,
                onError = actualTheme.onError
            )
        } else {
            lightColorScheme(
                primary = actualTheme.primary,
                onPrimary = actualTheme.onPrimary,
                primaryContainer = actualTheme.primaryVariant,
                onPrimaryContainer = textColor,
                secondary = actualTheme.secondary,
                onSecondary = actualTheme.onSecondary,
                secondaryContainer = Color(0xFFE8DEF8), // 标准 M3 浅色模式容器色
                onSecondaryContainer = Color(0xFF1D192B),
                tertiary = actualTheme.secondaryVariant,
                onTertiary = actualTheme.onSecondary,
                background = actualTheme.background,
                onBackground = actualTheme.onBackground,
                surface = actualTheme.surface,
                onSurface = actualTheme.onSurface,
                surfaceVariant = Color(0xFFE7E0EC), // 标准 M3 表面变体
                onSurfaceVariant = Color(0xFF49454F),
                error = actualTheme.error,
                onError = actualTheme.onError
            )
        }
    }

    // 应用 Material You 主题
    MaterialTheme(
        colors = actualTheme,
        typography = AGTypography,
        shapes = AGShapes
    ) {
        // Nested inside the Material 2 theme so content can read either MaterialTheme. The M2
        // layer receives the AGTheme itself as its colors.
        androidx.compose.material3.MaterialTheme(
            colorScheme = materialColorScheme
        ) {
            content()
        }
    }

    // Example in light mode: a primary with luminance 0.5 gives true because 0.5 > 0.4. A primary
    // with luminance 0.2 and an onPrimary with luminance 1.0 gives false, since both tests fail.
    if (updateStatusBar) {
        // 根据深色模式设置确定是否需要明亮状态栏
        val isLightStatusBars = if (!isDarkTheme) {
            // 浅色模式下根据主色调及其文字颜色的亮度决定
            actualTheme.onPrimary.luminance() < 0.5f || actualTheme.primary.luminance() > 0.4f
        } else {
            // 深色模式下不使用明亮状态栏
            false
        }

        // 浅色模式下状态栏颜色为 primary 颜色（顶部栏的颜色），深色模式下为 surface 颜色
        SettingStatusBarEffect(if (isDarkTheme) actualTheme.surface else actualTheme.primary, isLightStatusBars)
    }
}
