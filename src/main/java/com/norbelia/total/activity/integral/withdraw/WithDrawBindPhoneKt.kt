/*
 * Shows a card row that asks the user to log in before withdrawing, with a login button at the end
 * of the row. Tapping the button calls onClick, so the caller decides what login or navigation
 * happens. The button's label comes from LoginButtonText.
 */
package com.norbelia.total.activity.integral.withdraw

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norbelia.total.R
import com.norbelia.total.ui.COLOR_WITHDRAW_55C27D
import unnamed.CardModify

@Composable
fun WithDrawBindPhone(onClick: () -> Unit) {
    CardModify {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.login_and_withdraw),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 20
            )
            OutlinedButton(onClick = { onClick() },
                colors = ButtonDefaults.buttonColors(backgroundColor = COLOR_WITHDRAW_55C27D)
            ) {
                LoginButtonText()
            }
        }

    }
}
