/*
 * A function object that yields CreationExtras for creating a ViewModel.
 */
package com.norbelia.total.activity.goods

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/** 优先使用 extrasProducer 提供的 [CreationExtras]，否则使用 [androidx.activity.ComponentActivity] 默认的 [CreationExtras]*/
public class ViewModelExtrasProducer1(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    /**
     * The producer's result is non-null, so the activity's defaults are used only when no producer
     * was passed.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: activity.defaultViewModelCreationExtras
}
