/*
 * Shows a card form for binding an Alipay account. Two text fields hold the account holder's name
 * and the account in local Compose state. Pressing the button hands both strings to the caller
 * through onBind. The form does no checks of its own, so handling empty or malformed values is
 * left to the caller.
 */
package com.norbelia.total.activity.integral.withdraw

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.ui.COLOR_WITHDRAW_55C27D
import com.norbelia.total.ui.compose.AGText33
import unnamed.CardModify

@Composable
fun BindingAlipayScreen(onBind: (String, String) -> Unit) {
    // remember keeps the typed text across recompositions. The text is not saveable, so it is lost
    // when the activity is recreated or the form leaves the composition.
    var name by remember { mutableStateOf("") }
    var account by remember { mutableStateOf("") }

    CardModify({
        AGText33(
            R.string.bind_alipay,
            style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold),
            modifier = Modifier.padding(bottom = 16.dp)
        )

        TextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = stringResource(id = R.string.alipay_account_name)) }
        )

        TextField(
            value = account,
            onValueChange = { account = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = stringResource(id = R.string.alipay_account)) },
        )

        Button(
            onClick = { onBind(account, name) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = COLOR_WITHDRAW_55C27D),
            content = { Text(text = stringResource(id = R.string.bind)) }
        )
    })
}
