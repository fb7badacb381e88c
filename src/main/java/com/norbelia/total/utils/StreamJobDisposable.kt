/*
 * Cancels the stream job held in state when its DisposableEffect leaves composition. A null job is
 * skipped.
 */
package com.norbelia.total.utils

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class StreamJobDisposable(
    private val streamJobDelegate: MutableState<Job?>
) : DisposableEffectResult {
    override fun dispose() {
        streamJobDelegate.value?.cancel()
    }
}
