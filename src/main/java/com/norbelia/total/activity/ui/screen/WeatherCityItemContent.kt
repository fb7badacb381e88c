/*
 * Draws one city chip of a horizontal lazy list when called with an item scope and an index. It
 * looks up the item by index, derives its selection key and compares that key with selectedKey to
 * pick colors and font weight. Tapping the label hands the key to a remembered SelectCityAction
 * built with the view model. Every city except the current location also gets a small round button
 * that hands the item to a remembered DeleteCityAction with the delete callback.
 */
package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.bean.WeatherCityItem
import com.norbelia.total.viewmodel.AGWeatherViewModel

// Content renderer for the city chips of the city selector bar.
internal class WeatherCityItemContent(
    private val items: List<WeatherCityItem>,
    private val selectedKey: String,
    private val agWeatherViewModel: AGWeatherViewModel,
    private val onDeleteCityClick: (String) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must come from this same items list; an index outside it throws.
        val item = items[index]
        // The current location uses the fixed key rather than its name, so its selection does not
        // depend on the name it shows; a current-location item named "Paris" yields
        // "CURRENT_LOCATION", not "Paris".
        val key = if (item.isCurrentLocation) "CURRENT_LOCATION" else item.name
        val isSelected = key == selectedKey
        // The clip and the shape use the same 20dp rounding, so the background and its content
        // stay inside one pill outline.
        Surface(
            modifier = Modifier.clip(RoundedCornerShape(20.dp)),
            shape = RoundedCornerShape(20.dp),
            color = if (isSelected) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.surfaceVariant,
            contentColor = if (isSelected) MaterialTheme.colorScheme.onPrimary
                           else MaterialTheme.colorScheme.onSurfaceVariant
        ) {
            // Only the current location, which has no trailing delete button, gets a 12dp end
            // padding; other chips get 6dp before the button.
            Row(
                modifier = Modifier.padding(
                    start = 12.dp,
                    top = 6.dp,
                    end = if (item.isCurrentLocation) 12.dp else 6.dp,
                    bottom = 6.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Click to switch city
                Row(
                    modifier = Modifier.clickable(
                        onClick = remember(agWeatherViewModel, key) {
                            // Keyed on the view model and the key, the same action object is
                            // reused across recompositions and is rebuilt only when either of them
                            // changes.
                            SelectCityAction(agWeatherViewModel, key)
                        }
                    ),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (item.isCurrentLocation) {
                        Text(
                            text = "\uD83D\uDCCD",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // A name such as "Paris" is passed into the format resource; an empty name
                        // falls back to the plain current-location string.
                        val currentCityLabel = if (item.name.isNotEmpty()) {
                            stringResource(R.string.weather_location_city_format, item.name)
                        } else {
                            stringResource(R.string.weather_current_location)
                        }
                        Text(
                            text = currentCityLabel,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    } else {
                        Text(
                            text = item.name,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                // Non-current city: show delete button
                if (!item.isCurrentLocation) {
                    // The circle clip comes before clickable, so the click ripple is bounded by
                    // the 24dp circle.
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .clickable(
                                onClick = remember(onDeleteCityClick, item) {
                                    // Keyed on the callback and the item, a different item
                                    // instance rebuilds the action so that it always refers to
                                    // this chip's city.
                                    DeleteCityAction(onDeleteCityClick, item)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The glyph color follows the same selected or unselected choice as the
                        // chip's contentColor.
                        Text(
                            text = "\u2715",
                            color = if (isSelected) MaterialTheme.colorScheme.onPrimary
                                    else MaterialTheme.colorScheme.onSurfaceVariant,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
        }
    }
}
