/*
 * Reads the first clipboard item's text and, if it holds a six-character invite code, hands that
 * code to the setter; any exception is printed and swallowed.
 */
package com.norbelia.total.bottomsheet

import android.content.ClipboardManager
import android.content.Context
import java.util.Locale

fun readEmailInviteCodeFromClipboard(context: Context, setInviteCode: (String) -> Unit) {
    try {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = clipboardManager?.primaryClip?.getItemAt(0)?.text?.toString()
            .orEmpty()
            .trim()

        if (clip.isBlank()) {
            return
        }

        val matchResult = Regex("【([A-HJ-NP-Z2-9]{6})】|([A-HJ-NP-Z2-9]{6})").find(clip)
        // For "【AB3CD4】" groupValues is the eight-character match, "AB3CD4" and "", so the
        // captured code is chosen.
        val inviteCode = matchResult?.groupValues?.firstOrNull { it.length == 6 }
        if (!inviteCode.isNullOrEmpty()) {
            setInviteCode(inviteCode.uppercase(Locale.ROOT))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
