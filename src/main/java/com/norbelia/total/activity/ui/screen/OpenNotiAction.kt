/*
 * Wraps viewModel.openNoti() as a no-argument Function0 that runs it on each invocation.
 */
package com.norbelia.total.activity.ui.screen

import com.norbelia.total.viewmodel.AGWeatherViewModel

internal class OpenNotiAction(
    private val viewModel: AGWeatherViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.openNoti()
    }
}
