/*
 * Holds the label composables for the Alipay binding screen, and each one only shows one string
 * resource through a shared text composable.
 */
package com.norbelia.total.activity.integral.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.norbelia.total.R
import com.norbelia.total.ui.compose.AGText66
import com.norbelia.total.ui.compose.AGTextWhite

@Composable
internal fun RowScope.BindButtonText() {
    AGTextWhite(R.string.bind)
}

@Composable
internal fun AlipayNameLabel() {
    AGText66(R.string.alipay_name)
}

@Composable
internal fun AlipayAccountLabel() {
    AGText66(R.string.alipay_account)
}
