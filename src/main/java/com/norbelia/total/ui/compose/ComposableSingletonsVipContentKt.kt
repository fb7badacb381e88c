/*
 * Shows a gift-emoji binding hint as Text inside a Row; the other two composables have empty
 * bodies and emit nothing.
 */
package com.norbelia.total.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TabIndicatorScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

@Composable
fun RowScope.vipBindHintText() {
    // stringResource looks up the hint in the current locale during composition, and the emoji is
    // placed in front of it.
    Text(
        "🎁 ${stringResource(R.string.wechat_mp_bind_and_free_unlock)}", fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
}

@Composable
fun vipContentSlot() {
}

@Composable
fun TabIndicatorScope.vipTabIndicatorSlot() {
}
