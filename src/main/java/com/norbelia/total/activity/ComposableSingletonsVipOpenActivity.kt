/*
 * Small composable building blocks for a membership screen: a centered block saying the user is
 * already a permanent member, toolbar icons for about and back, and text labels for actions. They
 * use the older Material theme's `colors`, not Material 3's `colorScheme`. The `RowScope`
 * receivers mean those labels can only be called inside a Row-style content lambda, such as a
 * Material `Button`'s content slot.
 */
package com.norbelia.total.activity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

@Composable
internal fun PermanentVipContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The crown emoji is drawn as plain text, so `fontSize` sets its size, and 10.dp separates
        // it from the heading below.
        Text("👑", fontSize = 42.sp)
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            stringResource(R.string.you_are_already_a_permanent_member),
            color = MaterialTheme.colors.primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The subtitle uses `onSurface` at 60% alpha, which makes it less prominent than the
        // primary-colored bold heading above.
        Text(
            stringResource(R.string.permanent_vip),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
            fontSize = 14.sp
        )
    }
}

@Composable
internal fun AboutIconContent() {
    // `onPrimary` tinting keeps the icon readable on a primary-colored app bar.
    Icon(imageVector = Icons.Default.Info, contentDescription = "About", tint = MaterialTheme.colors.onPrimary)
}

@Composable
internal fun BackIconContent() {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back", tint = MaterialTheme.colors.onPrimary)
}

/**
 * The body never uses the `RowScope` receiver; it only limits where this label may be called.
 */
@Composable
internal fun RowScope.LoginNowContent() {
    Text(stringResource(R.string.login_now), color = MaterialTheme.colors.onPrimary, fontWeight = FontWeight.Bold)
}

@Composable
internal fun RowScope.PayFinishOkContent() {
    Text(stringResource(R.string.pay_finish_ok), color = MaterialTheme.colors.onPrimary)
}

@Composable
internal fun RowScope.QrCodeSaveContent() {
    // With no color given, `Text` takes the current content color from the enclosing container.
    Text(stringResource(R.string.qr_code_save))
}

@Composable
internal fun RowScope.LoginPhoneSyncVipStatusContent() {
    Text(stringResource(R.string.login_phone_sync_vip_status), fontSize = 13.sp, fontWeight = FontWeight.Medium)
}
