/*
 * Binds a fixed city key so invoking this no-argument action calls selectCityByKey with that key.
 */
package com.norbelia.total.activity.ui.screen

import com.norbelia.total.viewmodel.AGWeatherViewModel

internal class SelectCityAction(
    private val agWeatherViewModel: AGWeatherViewModel,
    private val itemKey: String,
    ) : Function0<Unit> {
    public override operator fun invoke() {
        agWeatherViewModel.selectCityByKey(itemKey)
    }
}
