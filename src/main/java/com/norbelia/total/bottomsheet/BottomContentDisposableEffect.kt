/*
 * Result of a Compose DisposableEffect that removes the given observer from the owner's lifecycle
 * when the effect is disposed.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class BottomContentDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
