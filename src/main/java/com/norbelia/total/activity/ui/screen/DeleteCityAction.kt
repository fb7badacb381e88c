/*
 * Turns a name-taking delete callback into a no-argument action that passes the captured item's
 * name.
 */
package com.norbelia.total.activity.ui.screen

import com.norbelia.total.bean.WeatherCityItem

internal class DeleteCityAction(
    private val onDeleteCityClick: Function1<String, Unit>,
    private val item: WeatherCityItem,
    ) : Function0<Unit> {
    public override operator fun invoke() {
        onDeleteCityClick(item.name)
    }
}
