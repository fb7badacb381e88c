/*
 * Used as a DisposableEffect result, it cancels whatever stream Job the shared state holds when
 * disposed; a null job is skipped.
 */
package com.norbelia.total.utils

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class AiOptimizeStreamJobDisposable(
    private val streamJob: MutableState<Job?>,
) : DisposableEffectResult {
    override fun dispose() {
        streamJob.value?.cancel()
    }
}
