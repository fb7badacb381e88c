/*
 * Holds two Material 3 text labels at 14sp for RowScope slots such as button content, one for
 * saving a QR code and one for opening WeChat.
 */
package com.norbelia.total.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

internal val weChatMPSaveQRCodeText: @Composable RowScope.() -> Unit = { Text(text = stringResource(id = R.string.wechat_mp_save_qrcode), fontSize = 14.sp) }

/**
 * The bold weight sets this label apart from the save label, which has the same size.
 */
internal val weChatMPOpenWeChatText: @Composable RowScope.() -> Unit = { Text(text = stringResource(id = R.string.wechat_mp_open_wechat), fontSize = 14.sp, fontWeight = FontWeight.Bold) }
