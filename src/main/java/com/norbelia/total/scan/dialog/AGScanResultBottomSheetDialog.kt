/*
 * Shows a parsed scan result in a bottom sheet whose Compose content sits in a ComposeView. The
 * companion show sets result and onDismiss on a new instance before showing it, so both are in
 * place before onCreateView runs. SheetContent turns the result into one display string picked by
 * agScanType, then adds that kind's buttons and a Share button that every kind gets. Every action
 * ends in copy or start, and start turns a failed launch into a toast.
 */
package com.norbelia.total.scan.dialog

import android.app.SearchManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norbelia.total.R
import com.norbelia.total.scan.model.AGScanParsedResult
import com.norbelia.total.scan.model.AGScanType
import com.norbelia.total.scan.utils.AGWifiConnector
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.scan.dialog.ComposableSingletonsAGScanResultBottomSheetDialogKt as Labels

/** Sheet that shows a parsed scan result with the actions its kind offers. */
class AGScanResultBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * These are plain fields, not fragment arguments. A sheet that the FragmentManager recreates
     * is a new instance, so both fields are null, and onCreateView handles that case.
     */
    var result: AGScanParsedResult? = null
    var onDismiss: (() -> Unit)? = null

    companion object {
        const val TAG = "AGScanResultBottomSheetDialog"

        fun show(fm: FragmentManager, result: AGScanParsedResult, onDismiss: () -> Unit) {
            AGScanResultBottomSheetDialog().also {
                it.result = result
                it.onDismiss = onDismiss
            }.show(fm, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no result the sheet dismisses itself, but it must still return a view, so it
        // renders an empty TEXT result until it closes.
        val r = result ?: run {
            dismissAllowingStateLoss()
            AGScanParsedResult("", AGScanType.TEXT)
        }
        return ComposeView(requireContext()).apply {
            setContent { AGThemeCompose { SheetContent(r) } }
        }
    }

    /**
     * The caller's callback runs after the framework's own dismissal, both for user swipes and for
     * dismissAllowingStateLoss calls made by actions.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    @Composable
    private fun SheetContent(r: AGScanParsedResult) {
        // Kinds with several fields join their non-null fields with newlines and skip missing
        // ones, so an SMS with number 555 and no message shows just 555. TEXT, ACCOUNT_AUTH and
        // CLOUD_TICKET reach else and show textContent, or rawContent when that is null.
        val shown = when (r.agScanType) {
            // A null SSID or encryption becomes empty text, so SSID Home with no encryption shows
            // "SSID: Home" and then an empty line.
            AGScanType.WIFI -> "SSID: ${r.wifiSsid.orEmpty()}\n${r.wifiEncryption.orEmpty()}"
            AGScanType.CONTACT -> listOfNotNull(r.contactName, r.contactPhone, r.contactEmail, r.contactOrg,
                r.contactTitle, r.contactAddress).joinToString("\n")
            AGScanType.PHONE -> r.phoneNumber.orEmpty()
            AGScanType.SMS -> listOfNotNull(r.smsNumber, r.smsMessage).joinToString("\n")
            AGScanType.EMAIL -> listOfNotNull(r.emailAddress, r.emailSubject, r.emailBody).joinToString("\n")
            AGScanType.URL -> r.webUrl.orEmpty()
            AGScanType.PRODUCT -> r.productCode.orEmpty()
            else -> r.textContent ?: r.rawContent
        }
        Column(Modifier.fillMaxWidth().padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(stringResource(R.string.result), style = MaterialTheme.typography.titleMedium)
            SelectionContainer(Modifier.verticalScroll(rememberScrollState())) {
                Text(shown, style = MaterialTheme.typography.bodyLarge)
            }
            // Buttons here depend on the kind; the Share button below this block is added for
            // every kind.
            when (r.agScanType) {
                AGScanType.URL -> {
                    Primary(Labels.openInBrowserLabel) { view(Uri.parse(r.webUrl)) }
                    Secondary(Labels.copyLinkLabel) { copy(r.webUrl) }
                }
                AGScanType.WIFI -> {
                    Primary(Labels.connectWifiLabel) {
                        val ctx = requireContext()
                        // The connector gets one callback that closes the sheet and one that opens
                        // the system Wi-Fi settings; the password and encryption may be null.
                        AGWifiConnector.connectToWifi(ctx, r.wifiSsid.orEmpty(), r.wifiPassword, r.wifiEncryption,
                            { dismissAllowingStateLoss() }, { AGWifiConnector.openWifiSettings(ctx) })
                    }
                    Secondary(Labels.copyPasswordLabel) { copy(r.wifiPassword) }
                }
                AGScanType.CONTACT -> {
                    Primary(Labels.saveContactLabel) {
                        start(Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                            .putExtra(ContactsContract.Intents.Insert.NAME, r.contactName)
                            .putExtra(ContactsContract.Intents.Insert.PHONE, r.contactPhone)
                            .putExtra(ContactsContract.Intents.Insert.EMAIL, r.contactEmail)
                            .putExtra(ContactsContract.Intents.Insert.COMPANY, r.contactOrg)
                            .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, r.contactTitle)
                            .putExtra(ContactsContract.Intents.Insert.POSTAL, r.contactAddress))
                    }
                    // Dial appears only when the contact has a non-empty phone number.
                    if (!r.contactPhone.isNullOrEmpty()) Secondary(Labels.dialPhoneLabel) { dial(r.contactPhone) }
                }
                AGScanType.PHONE -> Primary(Labels.dialPhonePrimaryLabel) { dial(r.phoneNumber) }
                // With no number the URI is bare smsto:, and the message goes in the sms_body
                // extra.
                AGScanType.SMS -> Primary(Labels.sendSmsLabel) {
                    start(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + r.smsNumber.orEmpty()))
                        .putExtra("sms_body", r.smsMessage))
                }
                AGScanType.EMAIL -> Primary(Labels.sendEmailLabel) {
                    start(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + r.emailAddress.orEmpty()))
                        .putExtra(Intent.EXTRA_SUBJECT, r.emailSubject).putExtra(Intent.EXTRA_TEXT, r.emailBody))
                }
                AGScanType.PRODUCT -> {
                    Primary(Labels.productSearchLabel) { search(r.productCode) }
                    // Both product buttons run a web search; the second puts the localized compare
                    // text and a space first, so code 123 searches that text, a space, then 123.
                    Primary(Labels.productCompareLabel) {
                        search(getString(R.string.ag_scan_btn_product_compare) + " " + r.productCode)
                    }
                    Secondary(Labels.copyBarcodeLabel) { copy(r.productCode) }
                }
                else -> {
                    // Copy and search use the displayed text, which is textContent when set, not
                    // necessarily rawContent.
                    Primary(Labels.copyTextLabel) { copy(shown) }
                    Secondary(Labels.searchWebLabel) { search(shown) }
                }
            }
            // Share sends rawContent, the unparsed payload, so a Wi-Fi code shares its original
            // string rather than the SSID line.
            Secondary(Labels.shareLabel) {
                start(Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, r.rawContent),
                    null
                ))
            }
        }
    }

    @Composable
    private fun Primary(label: @Composable RowScope.() -> Unit, onClick: () -> Unit) =
        Button(onClick = onClick, modifier = Modifier.fillMaxWidth(), content = label)

    @Composable
    private fun Secondary(label: @Composable RowScope.() -> Unit, onClick: () -> Unit) =
        OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth(), content = label)

    /**
     * A null text copies as an empty clip labelled scan, and the success toast shows either way.
     */
    private fun copy(text: String?) {
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("scan", text.orEmpty()))
        unnamed.ToastUtils.show(R.string.copy_success)
    }

    /**
     * These helpers only build intents; start launches them. A null number dials tel: with no
     * digits.
     */
    private fun view(uri: Uri) = start(Intent(Intent.ACTION_VIEW, uri))
    private fun dial(number: String?) = start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.orEmpty())))
    private fun search(q: String?) = start(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, q.orEmpty()))

    /**
     * Any launch failure, such as no app for the intent, becomes a toast with its message instead
     * of an exception.
     */
    private fun start(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: Exception) {
            unnamed.ToastUtils.show(e.localizedMessage ?: e.toString())
        }
    }
}
