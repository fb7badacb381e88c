/*
 * Takes the trimmed text of the first clipboard item and sends any six-character invite code in it
 * to the setter, printing and ignoring any failure.
 */
package com.norbelia.total.bottomsheet

import android.content.ClipboardManager
import android.content.Context
import java.util.Locale

fun readInviteCodeFromClipboard(context: Context, setInviteCode: (String) -> Unit) {
    try {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = clipboardManager?.primaryClip?.getItemAt(0)?.text?.toString()
            .orEmpty()
            .trim()

        if (clip.isBlank()) {
            return
        }

        val matchResult = Regex("【([A-HJ-NP-Z2-9]{6})】|([A-HJ-NP-Z2-9]{6})").find(clip)
        // For bare "XY7Z8K" groupValues is "XY7Z8K", "", "XY7Z8K", so the whole match, six long,
        // is taken first.
        val inviteCode = matchResult?.groupValues?.firstOrNull { it.length == 6 }
        if (!inviteCode.isNullOrEmpty()) {
            setInviteCode(inviteCode.uppercase(Locale.ROOT))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
