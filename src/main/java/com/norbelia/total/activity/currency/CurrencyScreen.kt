/*
 * Renders a currency converter: when the view model's list holds at least three currencies, two
 * dropdowns pick the source and target currency and a text field takes the amount; otherwise an
 * empty placeholder is shown. The selections, the amount text and the computed result live in
 * remembered Compose state inside CurrencyScreen. DropdownSelector writes the chosen currency into
 * the MutableState it is handed and then fires a callback, which CurrencyScreen uses to recompute
 * through AGVipUtils.vipFunction. Editing the amount recomputes directly, and a positive result
 * shows a row with a copy button.
 */
package com.norbelia.total.activity.currency

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity

import com.norbelia.total.R
import com.norbelia.total.bean.CurrencyName
import com.norbelia.total.ui.AGEmpty
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.utils.CopyTextUtils
import com.norbelia.total.viewmodel.AGCurrencyViewModel

/**
 * Hosts the converter inside AGBack with the currency-conversion title; data is read once for the
 * size check, while the body below reads model.data again.
 */
@Composable
fun CurrencyScreen(model: AGCurrencyViewModel, activity: FragmentActivity) {
    val data = model.data

    AGBack(
        R.string.currency_conversion,
        content = {
            if (data.isNotEmpty() && data.size > 2) {

                // Remembered without keys, so the first and second entries become the defaults
                // only on first composition; later changes to model.data do not reset these picks.
                val fromItemSelected = remember {
                    mutableStateOf(model.data[0])
                }

                val toItemSelected = remember {
                    mutableStateOf(model.data[1])
                }

                val amount = remember {
                    mutableStateOf("")
                }

                // Starts at 0.0, which keeps the result row hidden until a positive conversion
                // exists.
                val resultAmount = remember {
                    mutableStateOf(0.0)
                }

                // Converts via USD: amount * (to rate / from rate); keeps the last result while the input is empty
                fun recalculateAmount() {
                    if (amount.value.isNotEmpty()) {
                        // Example: amount "10", from rate 2.0 and to rate 6.0 give a ratio of 3.0
                        // and a result of 30.0; text that does not parse, such as "1.2.3", sets
                        // the result to 0.0, which hides the result row.
                        val ratio = toItemSelected.value.usdExchangeRate / fromItemSelected.value.usdExchangeRate
                        val value = amount.value.toDoubleOrNull()
                        resultAmount.value = if (value != null) {
                            value * ratio
                        } else {
                            0.0
                        }
                    }
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The update time follows whichever currency is currently picked as the
                    // source; the target's createdAt is never shown.
                    Text(stringResource(id = R.string.currency_updated_at, fromItemSelected.value.createdAt))

                    Spacer(modifier = Modifier.height(16.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {

                        val fromPickerTitle = stringResource(id = R.string.from)

                        // By the time onItemSelected runs, DropdownSelector has already stored the
                        // new pick, so recalculateAmount reads it; the recomputation itself
                        // happens only inside the block given to AGVipUtils.vipFunction.
                        DropdownSelector(
                            title = fromPickerTitle,
                            items = model.data,
                            selectedItem = fromItemSelected,
                            onItemSelected = { _ ->
                                AGVipUtils.vipFunction(activity) {
                                    recalculateAmount()
                                }
                            }
                        )

                        val toPickerTitle = stringResource(id = R.string.to)

                        // Same flow as the source picker, writing into toItemSelected instead.
                        DropdownSelector(
                            title = toPickerTitle,
                            items = model.data,
                            selectedItem = toItemSelected,
                            onItemSelected = { _ ->
                                AGVipUtils.vipFunction(activity) {
                                    recalculateAmount()
                                }
                            }
                        )

                    }
                    Spacer(modifier = Modifier.height(16.dp))

                    // Each keystroke stores the text and recomputes at once, without passing
                    // through AGVipUtils.vipFunction.
                    OutlinedTextField(
                        value = amount.value,
                        onValueChange = {
                            amount.value = it
                            recalculateAmount()
                        },
                        label = {
                            Text(text = "金额")
                        },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier
                            .fillMaxWidth()
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // Hides the row for the initial 0.0, for unparsable input and for any negative
                    // result.
                    if (resultAmount.value > 0) {
                        Spacer(modifier = Modifier.height(16.dp))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // Prints the Double with its default toString, with no rounding or
                            // currency formatting.
                            Text("${stringResource(id = R.string.result)}: ${resultAmount.value}")
                            TextButton(onClick = {
                                AGVipUtils.vipFunction(activity) {
                                    // Copies the same unrounded string that the result text shows.
                                    CopyTextUtils.copyTextToBoardAndShowOk(
                                        activity,
                                        resultAmount.value.toString()
                                    )
                                }
                            }) {
                                Text(text = "复制")
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                }
            } else {
                // Shown whenever data has fewer than three entries.
                AGEmpty()
            }
        }
    )
}

/**
 * Renders one picker: a text button showing the current choice and a menu listing every item; the
 * expanded flag is local state remembered at each call site, so the two pickers open
 * independently.
 */
@Composable
fun DropdownSelector(
    title: String,
    items: List<CurrencyName>,
    selectedItem: MutableState<CurrencyName>,
    onItemSelected: (CurrencyName) -> Unit
) {
    val expanded = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .wrapContentSize()
    ) {
        // The button label reads title:name(code), while the menu entries show only the name.
        TextButton(
            onClick = { expanded.value = true },
            content = {
                Text("$title:${selectedItem.value.name}(${selectedItem.value.code})")
            }
        )

        // On a pick, the menu writes the new item, closes itself, then calls onItemSelected; this
        // order lets the callback read the updated selection. Dismissing the menu by tapping
        // outside only clears expanded, with no callback.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            content = {
                items.forEach { item ->
                    DropdownMenuItem(
                        onClick = {
                            selectedItem.value = item
                            expanded.value = false
                            onItemSelected(item)
                        },
                        content = {
                            Text(item.name)
                        }
                    )
                }
            }
        )
    }
}
