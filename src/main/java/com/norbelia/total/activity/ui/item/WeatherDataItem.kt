/*
 * Shows one FreeWeather reading as a centred, top-aligned column of text rows in a fixed order:
 * update time, city, temperature, condition, air, wind, temperature range, pressure and humidity.
 * Only the update-time row always appears; each other row is drawn only when its string fields are
 * non-empty. Labels come from string resources and are joined to the raw field strings with ": ".
 * Row styles shrink from headline sizes for city and temperature to body text for the details.
 */
package com.norbelia.total.activity.ui.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norbelia.total.R
import com.norbelia.total.bean.FreeWeather

@Composable
fun WeatherDetails(weather: FreeWeather) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The update time has no emptiness check, so the label and ": " still show when
        // update_time is blank.
        Text(
            stringResource(id = R.string.last_update) + ": " + weather.update_time,
            style = MaterialTheme.typography.subtitle1
        )

        // Each Spacer sits inside its row's condition, so a hidden row takes its gap with it. With
        // an empty city, the temperature row follows the update line after only its own 8dp gap.
        if (weather.city.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = weather.city,
                style = MaterialTheme.typography.h4
            )
        }

        if (weather.tem.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            // The unit is appended as a literal, so "23" becomes "23℃". The field is shown exactly
            // as supplied.
            Text(
                text = weather.tem + "℃",
                style = MaterialTheme.typography.h3
            )
        }

        if (weather.wea.isNotEmpty()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = weather.wea,
                style = MaterialTheme.typography.subtitle1
            )
        }

        if (weather.air.isNotEmpty()) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(id = R.string.air) + ": " + weather.air,
                style = MaterialTheme.typography.body1,
            )
        }

        // All three wind parts are required. If any one is empty, the whole row is dropped rather
        // than shown in part.
        if (weather.win.isNotEmpty() && weather.win_speed.isNotEmpty() && weather.win_meter.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = R.string.wind) + ": " + weather.win + " " + weather.win_speed + " " + weather.win_meter,
                style = MaterialTheme.typography.body1
            )
        }

        // The range puts night first, then day. With tem_night "12" and tem_day "25", the row
        // reads "12℃ - 25℃".
        if (weather.tem_night.isNotEmpty() && weather.tem_day.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = R.string.temperature_range) + ": " + weather.tem_night + "℃ - " + weather.tem_day + "℃",
                style = MaterialTheme.typography.body1
            )
        }

        if (weather.pressure.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = R.string.pressure) + ": " + weather.pressure,
                style = MaterialTheme.typography.body1
            )
        }

        if (weather.humidity.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = R.string.humidity) + ": " + weather.humidity,
                style = MaterialTheme.typography.body1
            )
        }
    }
}
