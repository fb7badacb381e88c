/*
 * Supplies CreationExtras when invoked with no arguments. The optional producer's result wins, and
 * the activity's default extras are used when the producer is absent or returns null.
 */
package com.norbelia.total.activity.integral

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Uses the given extras producer, falling back to the activity's default creation extras
class ExtrasProducer6(
    internal val extrasProducer: Function0<*>?,
    internal val activity: ComponentActivity
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val producer = extrasProducer
        if (producer != null) {
            // A non-null result that is not CreationExtras throws ClassCastException at this cast
            // instead of falling back.
            val creationExtras = producer.invoke() as CreationExtras?
            if (creationExtras != null) {
                return creationExtras
            }
        }
        return activity.defaultViewModelCreationExtras
    }
}
