/*
 * A function object that returns the activity's ViewModelStore on each call, so the ViewModels it
 * resolves are scoped to that activity.
 */
package com.norbelia.total.activity.goods

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** 从 androidx.activity.ComponentActivity 中获取 [ViewModelStore] 的*/
public class ViewModelStoreProducer1(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
