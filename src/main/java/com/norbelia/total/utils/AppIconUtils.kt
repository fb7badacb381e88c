/*
 * Resolves the app's own launcher icon and shows it in Compose through Coil. AppIconImage calls
 * getAppIcon, which asks PackageManager for the icon drawable. If that fails, it loads the
 * manifest icon resource found by getAppIconResId, and it yields null if both fail; the image then
 * shows R.mipmap.app instead.
 */
package com.norbelia.total.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.norbelia.total.R

object AppIconUtils {

    @Composable
    fun AppIconImage(
        modifier: Modifier = Modifier,
        contentDescription: String? = null
    ) {
        val context = LocalContext.current
        // Keyed on context, so recomposition reuses the drawable instead of querying
        // PackageManager again.
        val appIcon = remember(context) {
            AppIconUtils.getAppIcon(context)
        }

        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(appIcon ?: R.mipmap.app)
                .crossfade(true)
                .error(R.mipmap.app) // 错误时显示的图标
                .fallback(R.mipmap.app) // 数据为空时显示的图标
                .build(),
            contentDescription = contentDescription,
            modifier = modifier
        )
    }

    // 通过PackageManager获取应用图标的方法
    fun getAppIcon(context: Context): Drawable? {
        return try {
            val pm = context.packageManager
            val applicationInfo = pm.getApplicationIcon(context.packageName)
            applicationInfo
        } catch (e: Throwable) {
            try {
                ContextCompat.getDrawable(
                    context, getAppIconResId(context)
                )
            } catch (e: Throwable) {
                null
            }
        }
    }


    // 获取应用图标资源ID的方法，失败时返回默认图标
    fun getAppIconResId(context: Context): Int {
        try {
            val packageManager = context.packageManager
            val info = packageManager.getApplicationInfo(context.packageName, 0)
            if (info.icon != 0) {
                // Throws if the id does not resolve in this app's resources, so only a resolvable
                // id is returned.
                context.resources.getResourceName(info.icon)
                return info.icon
            }
        } catch (e: Throwable) {

        }
        // Reached when the icon id is 0 or any lookup above throws.
        return R.mipmap.app
    }
}
