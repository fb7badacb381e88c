/*
 * Supplies CreationExtras for a ViewModel lookup, using the caller's producer when given and
 * otherwise the activity's default extras.
 */
package com.norbelia.total.activity.jutuike

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultExtrasProducer(private val extrasProducer: Function0<CreationExtras>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
