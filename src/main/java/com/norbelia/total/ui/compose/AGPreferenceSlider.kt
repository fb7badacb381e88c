/*
 * Renders a titled preference row whose slider is bounded by min and max, and sends every drag and
 * every reset through one callback. The header shows the title, an optional reset button and the
 * current value to two decimals, and the body pairs the icon with the slider. Nothing here stores
 * the value, so the caller must pass the callback's result back in as value for the slider to
 * move.
 */
package com.norbelia.total.ui.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R

/**
 * onValueChange is typed Float? but receives only non-null values here: either a slider position
 * or defaultValue after its null check.
 */
@Composable
fun AGPreferenceSlider(
    value: Float,
    @DrawableRes icon: Int,
    @StringRes labelRes: Int? = null,
    @StringRes titleRes: Int,
    min: Float = 0f,
    max: Float = 32f,
    defaultValue: Float? = null,
    displayValue: Float? = null,
    resetValue: Float? = null,
    label: String = "",
    onValueChange: (Float?) -> Unit
) {
    val painter = painterResource(icon)
    val iconContentDescription = stringResource(titleRes)
    // labelRes takes priority over label; with neither, the header shows only the bracketed
    // number, such as "(3.00)".
    val labelText = if (labelRes != null) stringResource(labelRes) else label
    val iconTint = MaterialTheme.colors.secondary
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = iconContentDescription,
                style = MaterialTheme.typography.h6
            )
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The reset button is only offered for an in-range value that differs from the default
                if (defaultValue != null && value != defaultValue) {
                    if (value in min..max) {
                        TextButton(onClick = { onValueChange(defaultValue) }) {
                            // The button writes defaultValue, but its caption prefers resetValue,
                            // so resetValue 1.5 with defaultValue 0 reads "1.50" while restoring
                            // 0; String.format uses the default locale, so the decimal separator
                            // can vary.
                            val resetText =
                                stringResource(R.string.default_reset, "%.2f".format(resetValue ?: defaultValue))
                            Text(
                                text = resetText,
                                modifier = Modifier.padding(end = 8.dp),
                                style = MaterialTheme.typography.body2
                            )
                        }
                    }
                }
                // displayValue changes only the shown number, not the slider: value 16 with
                // displayValue 0.5 shows "(0.50)" while the thumb stays at 16.
                Text(
                    text = labelText +
                            "(" + "%.2f".format(displayValue ?: value) + ")",
                    style = MaterialTheme.typography.body2
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(5.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title string also serves as the icon's accessibility description.
            Icon(
                painter = painter,
                contentDescription = iconContentDescription,
                modifier = Modifier
                    .size(40.dp)
                    .padding(end = 8.dp),
                tint = iconTint
            )
            // No steps are set, so each drag reports an unrounded float from min..max.
            Slider(
                value = value,
                onValueChange = onValueChange,
                valueRange = min..max
            )
        }
    }
}
