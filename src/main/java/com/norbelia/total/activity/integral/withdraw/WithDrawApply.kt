/*
 * Renders a withdrawal form for one account and method, driven by a point balance held in the
 * caller's MutableState, which this function only reads. The minimum amount is converted to points
 * to decide between two layouts: a not-enough-points notice with an invite button, or the full
 * form. In the form, the amount lives in a remembered TextFieldValue that the "withdraw all" link
 * and the text field both overwrite, always clamped to the allowed range. The confirm button opens
 * a dialog built from the current amount, and the caller's onWithdraw receives that amount through
 * the dialog's callback.
 */
package com.norbelia.total.activity.integral.withdraw

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.WithDrawAccount
import com.norbelia.total.bean.WithDrawMethod
import com.norbelia.total.dialog.AGDialogUtils
import com.norbelia.total.extension.convertMoneyToPoints
import com.norbelia.total.ui.SizeBox
import com.norbelia.total.ui.compose.AGText33
import com.norbelia.total.ui.compose.AGTextLink
import com.norbelia.total.utils.AGPageUtils
import unnamed.CardModify

@Composable
fun WithDrawApply(
    account: WithDrawAccount,
    method: WithDrawMethod,
    activity: AGBaseActivity,
    state: MutableState<Long>,
    onWithdraw: (Float) -> Unit
) {
    val currentPoints = state.value
    val min_amount = method.min_amount
    val max_amount = method.max_amount
    val withdraw_amount = method.convertMoneyToPoints(min_amount.toFloat())
    val context = LocalContext.current
    // Remembered without keys, so the field is seeded with min_amount only on first composition; a
    // later change of method does not reset the text. The cursor is placed at the end of the
    // seeded text.
    val amountState = remember {
        mutableStateOf(
            TextFieldValue(
                text = min_amount.toString(),
                selection = TextRange(min_amount.toString().length)
            )
        )
    }
    // All card content goes to CardModify as one composable lambda.
    CardModify({
        Row(
            modifier = Modifier
                .fillMaxWidth(1.0f)
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            AGText33(
                R.string.withdraw,
                style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(vertical = 4.dp)
            )

            val openInvite = remember(context) { { AGPageUtils.openInvite(context) } }
            Button(
                onClick = openInvite,
                shape = RoundedCornerShape(16.dp),
                colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                    containerColor = androidx.compose.material3.MaterialTheme.colorScheme.primary
                ),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(
                    horizontal = 14.dp,
                    vertical = 6.dp
                )
            ) {
                Text(stringResource(R.string.earn_points_invite_tip))
            }
        }

        SizeBox(10)
        Row(
            modifier = Modifier
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            AGText33(
                stringResource(R.string.integral_current),
                style = TextStyle(
                    fontSize = 14.sp
                )
            )
            // The leading space separates the number from the label printed just before it.
            AGText33(
                " $currentPoints",
                style = TextStyle(fontSize = 14.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
            )
        }
        SizeBox(10)
        // If the balance is below the minimum's point cost, only the notice and the invite button
        // appear. The full form needs a positive balance at or above that cost, so with a zero or
        // negative threshold and a zero balance, neither branch renders anything below the balance
        // row.
        if (currentPoints < withdraw_amount) {
            AGText33(
                stringResource(R.string.no_enough_integral).format(withdraw_amount),
                style = TextStyle(fontSize = 14.sp),
                modifier = Modifier.padding(vertical = 8.dp)
            )
            val openInviteShort = remember(context) { { AGPageUtils.openInvite(context) } }
            androidx.compose.material3.Button(
                onClick = openInviteShort,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                    containerColor = androidx.compose.material3.MaterialTheme.colorScheme.primary
                )
            ) {
                Text(stringResource(R.string.earn_points_invite_tip))
            }
        } else if (currentPoints > 0) {
            Row(
                modifier = Modifier.fillMaxWidth(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The displayed maximum is the balance divided by 1000 with Long integer division,
                // capped at max_amount. For example, 25,400 points gives 25, while 80,000 points
                // with max_amount 50 gives 50.
                AGText33(
                    stringResource(R.string.withdraw_max_current).format(
                        (currentPoints / 1000).toInt().coerceAtMost(
                            max_amount
                        ).toString()
                    ),
                    style = TextStyle(
                        fontSize = 14.sp
                    ),
                    modifier = Modifier.padding(vertical = 8.dp)
                )

                val withdrawAllText = stringResource(R.string.withdraw_all)
                val style = TextStyle(fontSize = 14.sp)
                val modifier = Modifier.padding(vertical = 8.dp)

                val setMaxAmount = remember(currentPoints, max_amount) {
                    {
                        val availableAmount = (currentPoints / 1000).toInt()
                        amountState.value = TextFieldValue(
                            availableAmount.coerceAtMost(max_amount).toString(),
                            TextRange(availableAmount.coerceAtMost(max_amount).toString().length)
                        )
                    }
                }

                AGTextLink(
                    withdrawAllText,
                    style,
                    setMaxAmount,
                    modifier
                )

            }
            SizeBox(10)
            val value = amountState.value
            val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            // Keeps the entered amount between the minimum and what the current points allow
            val onValueChange = remember(max_amount, currentPoints, min_amount) {
                { input: TextFieldValue ->
                    val amount = input.text.toIntOrNull()
                    // Text that is not an integer, including an empty field or a non-digit entry,
                    // clears the field instead of keeping the invalid text.
                    if (amount == null) {
                        amountState.value = TextFieldValue("", TextRange(0))
                    } else {
                        val maxValue = max_amount.coerceAtMost((currentPoints / 1000).toInt())
                        // Raising the upper bound to at least min_amount keeps the range passed to
                        // coerceIn non-empty, because coerceIn throws when the minimum exceeds the
                        // maximum. Example: with min 10, max 50 and 25,400 points, the bound is
                        // 25. An input of 99 becomes 25, and an input of 3 becomes 10. Since each
                        // keystroke is clamped, typing a first digit below the minimum immediately
                        // shows the minimum.
                        val finalAmount = maxValue.coerceAtLeast(min_amount)
                        val capped = amount.coerceIn(min_amount, finalAmount)
                        amountState.value = TextFieldValue(
                            capped.toString(),
                            TextRange(capped.toString().length)
                        )
                    }
                }
            }

            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.withdraw)) },
                keyboardOptions = keyboardOptions
            )

            SizeBox(5)

            val withdraw_current_amount = amountState.value.text.toFloatOrNull()

            // An empty field parses to null and falls back to 0, so the points line shows the
            // converted value of 0.
            val inputAmount = withdraw_current_amount?.toFloat() ?: 0.0f

            val points = method.convertMoneyToPoints(inputAmount)

            val pointsText = stringResource(R.string.amount_of_points).format(points)
            AGText33(
                pointsText,
                style = TextStyle(fontSize = 14.sp),
                modifier = Modifier.padding(vertical = 8.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))

            // The field text is parsed again here. This value drives both the confirm action and
            // the button's enabled state.
            val parsedAmount = amountState.value.text.toFloatOrNull()
            val finalAmountValue = parsedAmount?.toFloat() ?: 0.0f
            // finalAmountValue is a key, so the remembered action is rebuilt whenever the amount
            // changes and the dialog always receives the amount currently shown. The dialog gets
            // both the point cost and the amount. onWithdraw is passed only as the dialog's
            // trailing callback and is not called directly on click.
            val withdrawConfirm = remember(method, finalAmountValue, context, onWithdraw) {
                {
                    val amountPoints = method.convertMoneyToPoints(finalAmountValue)
                    AGDialogUtils.withDrawDialog(
                        context,
                        amountPoints,
                        finalAmountValue
                    ) {
                        onWithdraw(finalAmountValue)
                    }
                }
            }
            androidx.compose.material3.Button(
                onClick = withdrawConfirm,
                modifier = Modifier.fillMaxWidth(),
                enabled = finalAmountValue > 0.0f
            ) {
                Text(stringResource(R.string.withdraw))
            }

            Spacer(modifier = Modifier.height(12.dp))
            // Tip row that opens the invite page
            val openTip = remember(context) { { AGPageUtils.openInvite(context) } }
            Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .clickable(onClick = openTip)
                    .padding(vertical = 4.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {
                // A fixed symbol and a space are placed before the localized invite text.
                val tip = "\uD83C\uDF81 " + stringResource(R.string.earn_points_invite_tip)
                androidx.compose.material3.Text(
                    text = tip,
                    color = androidx.compose.material3.MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
                )
            }

        }

    })
}
