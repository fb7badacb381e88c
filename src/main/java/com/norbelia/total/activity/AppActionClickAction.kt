/*
 * Binds one AdminParams item to an action callback, so invoking it takes no arguments.
 */
package com.norbelia.total.activity

import com.norbelia.total.bean.AdminParams

internal class AppActionClickAction(private val onActionClick: (AdminParams) -> Unit, private val item: AdminParams) : () -> Unit {
    override fun invoke() {
        onActionClick(item)
    }
}
