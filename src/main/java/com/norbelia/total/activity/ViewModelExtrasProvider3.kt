/*
 * Supplies CreationExtras for a ViewModel lookup. The producer's non-null result is preferred, and
 * the activity's default extras are the fallback.
 */
package com.norbelia.total.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider3(val extrasProducer: (() -> CreationExtras?)?,
                               val activity: ComponentActivity) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
