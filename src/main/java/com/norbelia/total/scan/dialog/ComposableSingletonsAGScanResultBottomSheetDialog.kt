/*
 * Sixteen fixed button labels, each a composable lambda with a RowScope receiver that renders a
 * single Text from a string resource, so it can be passed to any slot typed RowScope.() -> Unit,
 * such as a Material Button's content. Being vals of an object, each lambda is created once and
 * reused, while stringResource still resolves its text on every composition, so a locale change
 * shows up. No state is shared, and the labels can be used in any order. Eight use white, 15.sp
 * and SemiBold; the other eight set only a 13.sp or 14.sp size.
 */
package com.norbelia.total.scan.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.ui.COLOR_WHITE

// Shared button labels for the scan result bottom sheet; the white semibold ones sit on primary buttons.
internal object ComposableSingletonsAGScanResultBottomSheetDialogKt {

    /**
     * With no color argument, Text takes its color from the surrounding content color, so the
     * enclosing button decides how this label looks; 13.sp is the size used by six of the eight
     * plain labels.
     */
    internal val copyLinkLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_copy_link),
            fontSize = 13.sp
        )
    }

    /**
     * The white, 15.sp and SemiBold styling is written out again in each label that uses it, so
     * changing that look means editing all eight copies.
     */
    internal val productCompareLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_product_compare),
            color = COLOR_WHITE,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val copyBarcodeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_copy_barcode),
            fontSize = 13.sp
        )
    }

    internal val openInAppLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_open_in_app),
            color = COLOR_WHITE,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val copyTextLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_copy_text),
            color = COLOR_WHITE,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * This label and copyPasswordLabel are the only plain labels at 14.sp instead of 13.sp.
     */
    internal val dialPhoneLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_dial_phone),
            fontSize = 14.sp
        )
    }

    internal val copyPasswordLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_copy_password),
            fontSize = 14.sp
        )
    }

    internal val openInBrowserLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_open_in_browser),
            fontSize = 13.sp
        )
    }

    internal val connectWifiLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_connect_wifi),
            color = COLOR_WHITE,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val saveContactLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_save_contact),
            color = COLOR_WHITE,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * This label shares its string resource with dialPhoneLabel and differs only in styling, so
     * editing that string changes the text of both.
     */
    internal val dialPhonePrimaryLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_dial_phone),
            color = COLOR_WHITE,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val productSearchLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_product_search),
            fontSize = 13.sp
        )
    }

    internal val sendEmailLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_send_email),
            color = COLOR_WHITE,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val sendSmsLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_send_sms),
            color = COLOR_WHITE,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    internal val searchWebLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_search_web),
            fontSize = 13.sp
        )
    }

    /**
     * Like the other plain labels, this one has no weight or color set, so only the 13.sp size is
     * fixed here.
     */
    internal val shareLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.ag_scan_btn_share),
            fontSize = 13.sp
        )
    }
}
