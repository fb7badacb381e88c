/*
 * Describes a screen title given either as literal text or as a resource id, each with optional
 * composable row actions.
 */
package com.norbelia.total.bean

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

sealed class BackTitle {

    data class StringTitle(
        val value: String,
        val actions: @Composable RowScope.() -> Unit = {},
    ) : BackTitle()

    data class ResourceTitle(
        val resId: Int,
        val actions: @Composable RowScope.() -> Unit = {},
    ) : BackTitle()
}
