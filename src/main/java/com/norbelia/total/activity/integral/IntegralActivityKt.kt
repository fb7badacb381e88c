/*
 * Supplies parameterless labels and icons built on Material 2, whose theme exposes colors instead
 * of a colorScheme. Pieces tinted onPrimary use the theme's contrast color for primary. The other
 * texts fall back to the ambient content color. The RowScope extensions can only be called from
 * inside a Row's content lambda, although none of them uses a Row-only modifier.
 */
package com.norbelia.total.activity.integral

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

@Composable
fun RowScope.drawLoginNowText() {
    Text(
        text = stringResource(id = R.string.login_now),
        color = MaterialTheme.colors.onPrimary,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun RowScope.drawQrCodeSaveText() {
    Text(text = stringResource(id = R.string.qr_code_save))
}

@Composable
fun drawCustomMoneyHintText() {
    Text(text = stringResource(id = R.string.integral_custom_money_hint))
}

@Composable
fun drawIntegralBackIcon() {
    // The "Back" label is a fixed literal, not a string resource, so accessibility services read
    // the same text in every locale.
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Back",
        tint = MaterialTheme.colors.onPrimary,
    )
}

@Composable
fun RowScope.drawCustomPayButtonText() {
    Text(
        text = stringResource(id = R.string.integral_custom_pay_btn),
        color = MaterialTheme.colors.onPrimary,
    )
}

@Composable
fun drawRechargeIntegralText() {
    // Two resources are joined with no separator, so the title is exactly the recharge string
    // followed by the integral string. Any space the language needs must sit inside one of the two
    // strings.
    Text(
        text = stringResource(id = R.string.recharge) +
            stringResource(id = R.string.integral),
        color = MaterialTheme.colors.onPrimary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun RowScope.drawVipStatusText() {
    // No color is passed, so the text takes the enclosing content color. That color can differ
    // from the onPrimary used by the neighbouring buttons.
    Text(
        text = stringResource(id = R.string.login_phone_sync_vip_status),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
}

@Composable
fun drawIntegralHistoryIcon() {
    // It uses Material 2 icons with the onPrimary tint, so it matches the back icon above when
    // both sit on the same primary-colored bar.
    Icon(
        imageVector = Icons.Default.History,
        contentDescription = "History",
        tint = MaterialTheme.colors.onPrimary,
    )
}

@Composable
fun RowScope.drawCancelText() {
    Text(text = stringResource(id = R.string.dialog_cancel))
}

@Composable
fun RowScope.drawPayFinishText() {
    Text(
        text = stringResource(id = R.string.pay_finish_ok),
        color = MaterialTheme.colors.onPrimary,
    )
}
