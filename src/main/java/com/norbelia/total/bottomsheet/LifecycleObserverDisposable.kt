/*
 * Lets a Compose DisposableEffect return a lifecycle owner and observer pair, so leaving the
 * composition detaches that observer from the owner's lifecycle.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** 管理 Lifecycle 观察者的可释放句柄。 */
internal class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /** 在 effect 结束时移除观察者。 */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
