package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.AGThemeComposeActivity
import com.norbelia.total.ui.AGTheme
import com.norbelia.total.ui.CHANGE_THEME_ORDINAL
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.getContrastingTextColor
import com.norbelia.total.ui.getThemeForThemeId
import com.norbelia.total.ui.themeTypeState
import com.norbelia.total.viewmodel.ThemeViewModel
import com.tencent.mmkv.MMKV

/** Grid of theme swatches; a tap saves the ordinal under CHANGE_THEME_ORDINAL and applies it at once. */
@Composable
fun AGThemeScreen(viewModel: ThemeViewModel, activity: AGThemeComposeActivity) {
    val dark = isSystemInDarkTheme()
    AGBack(titleRes = R.string.theme_settings, content = {
        LazyVerticalGrid(GridCells.Fixed(4), Modifier.padding(8.dp)) {
            items(AGTheme.values().toList()) { theme ->
                val color = getThemeForThemeId(theme, dark).primary
                Box(
                    Modifier.padding(6.dp).aspectRatio(1f).background(color, RoundedCornerShape(12.dp))
                        .border(2.dp, MaterialTheme.colors.onBackground.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
                        .clickable {
                            MMKV.defaultMMKV().encode(CHANGE_THEME_ORDINAL, theme.ordinal)
                            themeTypeState.value = theme
                        },
                    contentAlignment = Alignment.Center
                ) {
                    if (theme == AGTheme.FIT_SYSTEM) Text(
                        stringResource(R.string.follow_system_language),
                        color = getContrastingTextColor(color)
                    )
                    else if (theme == themeTypeState.value) Icon(
                        Icons.Default.Check,
                        null,
                        tint = getContrastingTextColor(color)
                    )
                }
            }
        }
    })
}
