package com.norbelia.total.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import unnamed.LoginButton

/** The one-key login button: the same button as the other login ways. */
@Composable
fun AGOneKeyLoginButton(text: String, iconRes: Int, color: Color, onClick: () -> Unit) {
    LoginButton(text = text, iconRes = iconRes, color = color, onClick = onClick)
}
