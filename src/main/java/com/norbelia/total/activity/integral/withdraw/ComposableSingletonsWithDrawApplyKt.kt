/*
 * Provides the text pieces for the withdraw-apply screen: the withdraw button label, two
 * earn-points banners and the amount prompt. The RowScope extensions must be called inside a
 * Row-style slot, while PleaseInputAmountText can be used anywhere.
 */
package com.norbelia.total.activity.integral.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.ui.compose.AGText99
import com.norbelia.total.ui.compose.AGTextWhite

@Composable
internal fun RowScope.WithdrawButtonText() {
    // Gives a bold 20sp style and vertical padding, so this label sits larger than the plain white
    // labels on the other buttons.
    AGTextWhite(
        R.string.withdraw,
        TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold),
        Modifier.padding(vertical = 8.dp)
    )
}

@Composable
internal fun RowScope.EarnPointsInviteTipText() {
    // The gift emoji is joined in front of the resolved string, so translations never need to
    // include it.
    Text(
        text = "🎁 ${androidx.compose.ui.res.stringResource(R.string.earn_points_invite_tip)}",
        modifier = Modifier.padding(vertical = 4.dp),
        color = MaterialTheme.colorScheme.onPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
internal fun RowScope.EarnPointsText() {
    // A smaller 13sp version of the invite banner, with no padding of its own.
    Text(
        text = "🎁 ${stringResource(id = R.string.earn_points)}",
        color = MaterialTheme.colorScheme.onPrimary,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
internal fun PleaseInputAmountText() {
    AGText99(
        R.string.please_input_amount,
        TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold),
        Modifier.padding(vertical = 8.dp)
    )
}
