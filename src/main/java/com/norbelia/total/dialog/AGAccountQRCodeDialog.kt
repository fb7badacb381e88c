/*
 * Shows a DialogFragment whose Compose content draws this account's login QR code. An effect loops
 * for as long as the content stays composed. Each round it rebuilds the encrypted URI from the app
 * key, the app name, the current token and the user's id, nickname and phone. It then renders the
 * URI into a bitmap and waits four minutes. Missing user fields become empty strings, so the loop
 * still runs when no login params are stored.
 */
package com.norbelia.total.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norbelia.total.R
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGScanSecurityUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.PackageMappingUtils
import com.norbelia.total.utils.QRCodeUtils
import kotlinx.coroutines.delay

/**
 * This account's identity QR (agauth://account, encrypted, valid 5 minutes and renewed before it
 * lapses): another device of this app that scans it can log in as this account after confirming.
 */
class AGAccountQRCodeDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                AGThemeCompose {
                    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
                    // Keyed on Unit, so it starts once per entry into composition; leaving
                    // composition cancels the loop at its delay.
                    LaunchedEffect(Unit) {
                        while (true) {
                            // Re-read every round, so a changed token or profile appears in the
                            // next code.
                            val user = AGV2UserUtils.getLoginParams()
                            val uri = AGScanSecurityUtils.generateEncryptedAuthUri(
                                PackageMappingUtils.getAppKey(),
                                AppUtils.getAppName(requireContext()),
                                TokenManager.getToken(),
                                user?.user_id.orEmpty(),
                                user?.nickname.orEmpty(),
                                user?.phone_number.orEmpty()
                            )
                            // Rendered at 260 × 260 pixels and drawn below at 260 dp, so the
                            // density scales it.
                            bitmap.value = QRCodeUtils.generateQRCodeAsync(uri, 260, 260)
                            // 4 × 60 × 1000 = 240,000 ms, one minute short of the five-minute
                            // lifetime, so a fresh code replaces the old one before it lapses.
                            delay(4 * 60 * 1000L)
                        }
                    }
                    Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stringResource(R.string.ag_scan_my_qrcode))
                        // Nothing but the two texts shows until the first bitmap is ready.
                        bitmap.value?.let { Image(it.asImageBitmap(), null, Modifier.size(260.dp)) }
                        Text(stringResource(R.string.ag_scan_auth_notice))
                    }
                }
            }
        }

    companion object {
        fun show(fm: FragmentManager) = AGAccountQRCodeDialog().show(fm, AGAccountQRCodeDialog::class.java.simpleName)
    }
}
