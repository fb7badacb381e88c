/*
 * Renders a card summarising one withdrawal method: an optional red tip, a line with the minimum
 * and maximum amounts, and a row pairing a rate with a description. Every value comes from the
 * single WithDrawMethod argument, and nothing is stored or returned.
 */
package com.norbelia.total.activity.integral.withdraw

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.bean.WithDrawMethod
import com.norbelia.total.extension.roundToTwoDecimalPlaces
import com.norbelia.total.ui.SizeBox
import com.norbelia.total.ui.compose.AGText33
import com.norbelia.total.ui.compose.AGText66
import com.norbelia.total.ui.compose.AGTextRed
import java.math.RoundingMode
import java.text.DecimalFormat
import unnamed.CardModify

@Composable
fun BindingWithdrawCommon(method: WithDrawMethod) {
    CardModify({
        val decimalFormat = DecimalFormat("0.##")
        decimalFormat.roundingMode = RoundingMode.FLOOR
        // The tip appears only when it is both non-null and non-empty, so an empty string draws
        // nothing and the amount line becomes the first item.
        if (method.tips != null && method.tips.isNotEmpty()) {
            AGTextRed(method.tips, modifier = Modifier.padding(top = 16.dp))
        }
        AGText33(
            String.format(
                stringResource(id = R.string.max_withdraw_money),
                method.min_amount.toString(),
                method.max_amount.toString()
            ),
            modifier = Modifier.padding(top = 16.dp)
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The rate shown is one minus the fee, so a withdrawal_fee of 0.05 gives 0.95 before
            // roundToTwoDecimalPlaces is applied.
            AGText33(
                String.format(
                    stringResource(id = R.string.withdraw_rate),
                    (1.0f - method.withdrawal_fee).roundToTwoDecimalPlaces()
                ),
                modifier = Modifier.padding(top = 16.dp)
            )
            SizeBox(15)
            // The second figure is min_amount times 1000 divided by withdrawal_fee, cut to a whole
            // number by toInt. For example, min_amount 1 with a fee of 0.05 gives 20000.
            AGText66(
                String.format(
                    stringResource(id = R.string.withdraw_rate_desc),
                    method.min_amount.toString(),
                    (method.min_amount * 1000 / method.withdrawal_fee).toInt().toString()
                ),
                modifier = Modifier.padding(top = 16.dp)
            )
        }
    })
}
