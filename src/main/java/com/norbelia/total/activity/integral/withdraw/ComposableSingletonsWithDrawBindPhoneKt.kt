/*
 * Supplies the login label for the bind-phone withdraw card's button.
 */
package com.norbelia.total.activity.integral.withdraw

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.norbelia.total.R
import com.norbelia.total.ui.compose.AGTextWhite

@Composable
internal fun RowScope.LoginButtonText() {
    AGTextWhite(R.string.login)
}
