package com.norbelia.total.ui.effect

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * 设置状态栏的颜色和图标颜色效果
 *
 * 此函数是一个 Composable 函数，用于动态调整 Android 状态栏的背景颜色和图标颜色，
 * 并可在 Composable 离开组合时将这些更改恢复到原始状态。
 *
 * @param color 状态栏的背景颜色。这是一个非空参数，用于指定新的状态栏颜色。
 * @param lightIcons 控制状态栏图标是否使用亮色主题。默认情况下，如果当前不是暗黑主题，则设置为 true（即使用黑色图标）。
 * @param restoreOnDispose 如果设置为 true，则当 Composable 离开组合时，状态栏的颜色和图标会恢复到之前的状态。
 *
 * 该函数背后的实现细节如下：
 * 1. 获取当前的系统主题状态（是否为暗黑主题）。
 * 2. 获取当前的 `Activity` 窗口实例，以便修改状态栏和导航栏。
 * 3. 在 `DisposableEffect` 中，为了应用状态栏更改：
 *    - 保存当前状态栏颜色和图标颜色设置。
 *    - 修改状态栏颜色为指定颜色。
 *    - 根据新的颜色来设置图标的亮色与暗色主题。
 *    - 处理导航栏的颜色和图标颜色设置。
 * 4. 如果 `restoreOnDispose` 为 true，在组件被销毁时恢复原来的状态栏颜色和图标颜色。
 *
 * 注意事项：
 * - 该函数使用 `WindowCompat` 获取窗口的 insets 控制器。
 * - 使用 `Throwable` 捕获异常，以确保应用不会因异常层面而崩溃。
 */
@Composable
fun SettingStatusBarEffect(
	color: Color,
	lightIcons: Boolean = !isSystemInDarkTheme(),
	restoreOnDispose: Boolean = true
) {
	val isDarkTheme = isSystemInDarkTheme()
	// Light status-bar appearance (dark icons) is used only when lightIcons is set and the color is
	// not exactly Color.Black.
	val iconLight = lightIcons && color != Color.Black

	val view = LocalView.current
	// This is null when the view's context is not an Activity itself, and then nothing is changed
	// or restored.
	val window = (view.context as? Activity)?.window

	// A change of color or iconLight runs the previous onDispose first, so the new effect captures
	// the already restored values.
	DisposableEffect(color, iconLight) {
		// These are captured before any change so that onDispose can put them back.
		val originalStatusBarColor = window?.statusBarColor
		val controllerCompat = window?.let { WindowCompat.getInsetsController(it, it.decorView) }
		val originalIconLight = controllerCompat?.isAppearanceLightStatusBars

		try {
			window?.statusBarColor = color.toArgb()
			controllerCompat?.isAppearanceLightStatusBars = iconLight
			// Keep the navigation bar transparent
			window?.navigationBarColor = android.graphics.Color.TRANSPARENT
			controllerCompat?.isAppearanceLightNavigationBars = !isDarkTheme
		} catch (_: Throwable) {
			// best-effort
		}

		onDispose {
			if (restoreOnDispose) try {
				// Only the status bar is restored; the navigation bar keeps its transparent color
				// and icon setting.
				if (window != null && originalStatusBarColor != null) {
					window.statusBarColor = originalStatusBarColor
					controllerCompat?.isAppearanceLightStatusBars = originalIconLight ?: !isDarkTheme
				}
			} catch (_: Throwable) {
				// ignore
			}
		}
	}
}

/**
 * 与 [SettingStatusBarEffect] 行为相同。
 */
@Composable
fun SettingStatusBarEffectByOnce(
	color: Color,
	lightIcons: Boolean = !isSystemInDarkTheme(),
	restoreOnDispose: Boolean = true
) {
	val isDarkTheme = isSystemInDarkTheme()
	val iconLight = lightIcons && color != Color.Black

	val view = LocalView.current
	val window = (view.context as? Activity)?.window

	// This is keyed and restored the same way as SettingStatusBarEffect.
	DisposableEffect(color, iconLight) {
		val originalStatusBarColor = window?.statusBarColor
		val controllerCompat = window?.let { WindowCompat.getInsetsController(it, it.decorView) }
		val originalIconLight = controllerCompat?.isAppearanceLightStatusBars

		try {
			window?.statusBarColor = color.toArgb()
			controllerCompat?.isAppearanceLightStatusBars = iconLight
			// Keep the navigation bar transparent
			window?.navigationBarColor = android.graphics.Color.TRANSPARENT
			controllerCompat?.isAppearanceLightNavigationBars = !isDarkTheme
		} catch (_: Throwable) {
			// best-effort
		}

		onDispose {
			if (restoreOnDispose) try {
				if (window != null && originalStatusBarColor != null) {
					window.statusBarColor = originalStatusBarColor
					controllerCompat?.isAppearanceLightStatusBars = originalIconLight ?: !isDarkTheme
				}
			} catch (_: Throwable) {
				// ignore
			}
		}
	}
}
