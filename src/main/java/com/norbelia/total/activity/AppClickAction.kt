/*
 * Captures an AdminParams item so the app-click callback can run as a no-argument lambda.
 */
package com.norbelia.total.activity

import com.norbelia.total.bean.AdminParams

internal class AppClickAction(private val onAppClick: (AdminParams) -> Unit, private val item: AdminParams) : () -> Unit {
    override fun invoke() {
        onAppClick(item)
    }
}
