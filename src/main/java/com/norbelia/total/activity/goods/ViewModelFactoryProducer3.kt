/*
 * A function object that returns the activity's default ViewModelProvider.Factory. The factory is
 * read each time the object is invoked, not when it is constructed.
 */
package com.norbelia.total.activity.goods

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/** [androidx.activity.ComponentActivity] 中默认的 [ViewModelProvider.Factory] */
public class ViewModelFactoryProducer3(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
