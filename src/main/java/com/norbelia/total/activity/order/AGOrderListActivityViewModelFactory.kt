/*
 * Returns the activity's default view-model factory, read from the activity at each invoke call,
 * not at construction.
 */
package com.norbelia.total.activity.order

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class AGOrderListActivityViewModelFactory(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
