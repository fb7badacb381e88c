/*
 * Serves as a DisposableEffect result: when the effect leaves composition or its keys change,
 * dispose detaches the observer from the owner's lifecycle.
 */
package com.norbelia.total.activity

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * @desc : 生命周期观察者资源释放实现
 */
class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
