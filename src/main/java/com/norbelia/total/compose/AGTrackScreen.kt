package com.norbelia.total.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect

import com.norbelia.total.tracker.AppTracker

/**
 * Composable 页面追踪扩展
 *
 * 用法：
 * ```
 * @Composable
 * fun HomeScreen() {
 *     AGTrackScreen(pageName = "home", pageTitle = "首页")
 *     // ... 页面 UI
 * }
 * ```
 */

/**
 * 页面访问追踪
 * 在 Composable 中调用，自动埋点页面进入和离开
 *
 * @param pageName 页面名称（唯一标识）
 * @param pageTitle 页面标题（可选）
 * @param extraInfo 额外信息（可选）
 */
@Composable
fun AGTrackScreen(
    pageName: String,
    pageTitle: String = "",
    extraInfo: String = ""
) {
    // Keyed only on pageName: changing it reports leave, then enter. Title or extra changes alone
    // don't re-fire, and leave sends the values captured at enter.
    DisposableEffect(pageName) {
        // 页面进入
        AppTracker.trackPageEnter(pageName, pageTitle, extraInfo)

        onDispose {
            // 页面离开
            AppTracker.trackPageLeave(pageName, pageTitle, extraInfo)
        }
    }
}
