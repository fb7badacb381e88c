/*
 * Main weather screen. onCreate first initialises the view model with the activity, then sets the
 * Compose content inside `AGMainScreen`, and after that starts permission handling and schedules
 * periodic weather work through AnGuo. `WeatherScreen` reads view-model state: the city list,
 * selected key, validation flag, notification flags, refresh status and daily weather. It redraws
 * whenever that state changes. The city bar, the add-city form, the suggestion chips and the
 * notification switch all call back into the view model, which updates that state and loads the
 * weather shown at the bottom.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.AnGuo
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGMenuMainActivity
import com.norbelia.total.activity.ui.item.WeatherDetails
import com.norbelia.total.activity.ui.screen.CityListItemContent
import com.norbelia.total.activity.ui.screen.OpenNotiAction
import com.norbelia.total.activity.ui.screen.WeatherCityContentTypeLambda
import com.norbelia.total.activity.ui.screen.WeatherCityItemContent
import com.norbelia.total.activity.ui.screen.WeatherCityKeyLambda
import com.norbelia.total.activity.ui.screen.WeatherCityNullContentType
import com.norbelia.total.ui.compose.components.AGMainScreen
import com.norbelia.total.viewmodel.AGWeatherViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * The host app's main screen: the weather of the selected city, the city bar, adding a city and
 * the daily notification, in the framework's main scaffold (AGMainScreen: VIP, AI, gift, About)
 * under the main menu.
 */
@AndroidEntryPoint(AGMenuMainActivity::class)
class AGWeatherComposeActivity : Hilt_AGWeatherComposeActivity() {

    private val viewModel: AGWeatherViewModel by viewModels()

    /** Suggestions under the city input. */
    private val hotCities = listOf("北京", "上海", "广州", "深圳", "杭州", "成都")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `initViewModel` runs before setContent, so the first composition reads state that has
        // already been set up with this activity.
        viewModel.initViewModel(this)
        // The window's action bar shows the title and the main menu; AGMainScreen adds its VIP,
        // AI, gift and About buttons without a second title.
        setContent { AGMainScreen(content = { WeatherScreen() }, title = {}) }
        viewModel.initPermission()
        // Periodic weather work is scheduled on every onCreate, which includes each recreation of
        // this activity.
        AnGuo.setupPeriodicWeatherWork(this)
    }

    @Composable
    private fun WeatherScreen() {
        val cities = viewModel.cityList.value
        val inputCity = remember { mutableStateOf("") }
        val validating = viewModel.isValidatingCity.value
        Surface(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Built from the current list and selected key on each composition. The trailing
                // lambda forwards whatever a chip passes on removal to `removeCity`.
                val cityContent = WeatherCityItemContent(cities, viewModel.selectedCityKey.value, viewModel) {
                    viewModel.removeCity(it)
                }
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The item key for the current-location entry is `CURRENT_LOCATION_KEY`, and
                    // for every other city it is the city name. Keys therefore follow the city,
                    // not its position in the row.
                    items(
                        cities.size,
                        WeatherCityKeyLambda(
                            { if (it.isCurrentLocation) AGWeatherViewModel.CURRENT_LOCATION_KEY else it.name },
                            cities
                        ),
                        WeatherCityContentTypeLambda(WeatherCityNullContentType, cities)
                    ) { cityContent(this, it) }
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // While `isValidatingCity` is true, both the field and the Add button are
                    // disabled, so no second name can be submitted mid-validation.
                    OutlinedTextField(
                        value = inputCity.value,
                        onValueChange = { inputCity.value = it },
                        enabled = !validating,
                        singleLine = true,
                        placeholder = { Text(stringResource(R.string.weather_city_name_empty)) },
                        modifier = Modifier.weight(1f)
                    )
                    // `addCity` reports a Boolean. The input is cleared only on true, so a
                    // rejected name stays in the field for editing.
                    Button(enabled = !validating, onClick = {
                        viewModel.addCity(this@AGWeatherComposeActivity, inputCity.value) {
                            if (it) inputCity.value = ""
                        }
                    }) { Text(stringResource(R.string.weather_add_city)) }
                }
                // The suggestion chips receive the same `inputCity` state and validation flag as
                // the form above.
                val hotContent = CityListItemContent(hotCities, validating, inputCity)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(hotCities.size) { hotContent(this, it) }
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.notification_channel_description), modifier = Modifier.weight(1f))
                    // The switch shows `isOpenNotificationWeather` and hands every toggle to
                    // `onCheckedChange`. The switch itself keeps no local state.
                    Switch(
                        checked = viewModel.isOpenNotificationWeather.value,
                        onCheckedChange = viewModel::onCheckedChange
                    )
                }
                // The shortcut to grant notification permission appears only while
                // `isAgreePermissionNoti` is false.
                if (!viewModel.isAgreePermissionNoti.value) {
                    TextButton(onClick = OpenNotiAction(viewModel)) {
                        Text(stringResource(R.string.weather_open_notification_permission))
                    }
                }
                val weather = viewModel.dailyWeather.value
                // Branch order matters. Loaded weather always wins, the loading text shows only
                // while a refresh is running, and retry shows otherwise. For example, no weather
                // with `isRefreshing` false shows the retry button.
                when {
                    weather != null -> WeatherDetails(weather)
                    viewModel.isAllowPositionStatus.value.isRefreshing -> Text(stringResource(R.string.weather_loading))
                    else -> TextButton(onClick = viewModel::fetchWeatherForCurrentSelection) {
                        Text(stringResource(R.string.weather_retry))
                    }
                }
            }
        }
    }
}
