/*
 * Sorts the text of a scanned barcode into one typed AGScanParsedResult, filling only the fields
 * that belong to the detected kind. parse trims the input and tries the kinds in a fixed order:
 * account-auth content, a cloud ticket, the WIFI, vCard, MECARD, tel, SMS and mailto prefixes, web
 * URLs, product codes, and plain text last. Each prefix-specific helper wraps its work in
 * runCatching and returns null on any exception, so a malformed payload falls through to the later
 * checks. The object holds no mutable state, only two precompiled regexes.
 */
package com.norbelia.total.scan.parser

import android.net.Uri
import com.norbelia.total.scan.model.AGScanParsedResult
import com.norbelia.total.scan.model.AGScanType
import com.norbelia.total.utils.AGScanSecurityUtils
import com.norbelia.total.utils.AGScanUtils
import com.google.zxing.BarcodeFormat
import java.util.Locale

object AGScanParser {

    /**
     * Matches one KEY:value; field: the key is alphanumeric, and the value is any run of
     * characters other than backslash and semicolon, or a backslash with the character after it,
     * so an escaped ';' stays inside the value. A field with no closing ';' is not matched.
     */
    private val WIFI_PAIR_REGEX = Regex("([A-Za-z0-9]+):((?:[^\\\\;]|\\\\.)*);")
    /**
     * Whole-string match of 8 to 14 digits, for example "12345678" matches but "1234567" does not.
     */
    private val DIGITS_ONLY_REGEX = Regex("^\\d{8,14}$")

    fun parse(
            rawContent: String,
            format: BarcodeFormat? = null
    ): AGScanParsedResult {
        // Every branch below uses the trimmed value, but the empty case returns the untrimmed
        // rawContent.
        val value = rawContent.trim()
        if (value.isEmpty()) {
            return AGScanParsedResult(rawContent, AGScanType.TEXT, format, textContent = "")
        }

        // These two checks come before the scheme prefixes, so content that the utilities accept
        // is never treated as WIFI, a URL or another kind.
        if (AGScanSecurityUtils.isAccountAuthProtocol(value)) {
            return AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.ACCOUNT_AUTH,
                    barcodeFormat = format,
                    accountAuthContent = value
            )
        }

        val ticket = AGScanUtils.extractTicket(value)
        if (ticket.isNotEmpty()) {
            return AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.CLOUD_TICKET,
                    barcodeFormat = format,
                    cloudTicket = ticket
            )
        }

        // When a helper returns null, control goes on to the next checks rather than returning.
        if (value.startsWith("WIFI:", ignoreCase = true)) {
            parseWifi(value, format)?.let { return it }
        }

        if (value.startsWith("BEGIN:VCARD", ignoreCase = true)) {
            parseVCard(value, format)?.let { return it }
        }

        if (value.startsWith("MECARD:", ignoreCase = true)) {
            parseMeCard(value, format)?.let { return it }
        }

        // The 4 characters of "tel:" are cut off, so "TEL: 555 1234" gives "555 1234".
        if (value.startsWith("tel:", ignoreCase = true)) {
            return AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.PHONE,
                    barcodeFormat = format,
                    phoneNumber = value.substring(4).trim()
            )
        }

        if (value.startsWith("smsto:", ignoreCase = true) || value.startsWith("sms:", ignoreCase = true)) {
            parseSms(value, format)?.let { return it }
        }

        if (value.startsWith("mailto:", ignoreCase = true)) {
            parseEmail(value, format)?.let { return it }
        }

        if (isWebUrl(value)) {
            return AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.URL,
                    barcodeFormat = format,
                    webUrl = if (value.startsWith("www.", ignoreCase = true)) {
                        "http://$value"
                    } else {
                        value
                    }
            )
        }

        // This runs after the URL check, so a digit-only value only gets here when no earlier
        // prefix matched.
        if (isProductBarcode(value, format)) {
            return AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.PRODUCT,
                    barcodeFormat = format,
                    productCode = value
            )
        }

        // Fallback for anything not recognised above, including payloads whose helper failed.
        return AGScanParsedResult(value, AGScanType.TEXT, format, textContent = value)
    }

    private fun parseWifi(value: String, format: BarcodeFormat?): AGScanParsedResult? {
        return runCatching {
            val pairs = mutableMapOf<String, String>()
            // The fields follow the 5-character "WIFI:" prefix, which would otherwise swallow the first.
            for (match in WIFI_PAIR_REGEX.findAll(value.substring(5))) {
                // Keys are uppercased with Locale.ROOT, so lowercase keys such as "s:" still fill
                // the SSID and the casing does not depend on the device locale.
                val key = match.groupValues[1].uppercase(Locale.ROOT)
                // A repeated key overwrites the earlier one, so the last occurrence wins. For
                // example "S:My\;Net;P:pw;;" gives S = "My;Net" and P = "pw".
                pairs[key] = unescape(match.groupValues[2])
            }
            // A missing T field falls back to "WPA", and missing S or P give empty strings.
            AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.WIFI,
                    barcodeFormat = format,
                    wifiSsid = pairs["S"].orEmpty(),
                    wifiPassword = pairs["P"].orEmpty(),
                    wifiEncryption = pairs["T"] ?: "WPA"
            )
        }.getOrNull()
    }

    private fun parseMeCard(value: String, format: BarcodeFormat?): AGScanParsedResult? {
        return runCatching {
            // Drops the 7 characters of "MECARD:".
            val data = value.substring(7)
            var name: String? = null
            var phone: String? = null
            var email: String? = null
            var address: String? = null

            // The split is on every ';', so only the prefixes below are read and all other
            // segments are ignored.
            for (segment in data.split(";")) {
                val item = segment.trim()
                val upper = item.uppercase(Locale.ROOT)
                when {
                    // N keeps the last occurrence and turns commas into spaces, so "N:Doe,John"
                    // gives "Doe John". TEL, EMAIL and ADR keep only their first occurrence.
                    upper.startsWith("N:") -> name = item.substring(2).replace(",", " ").trim()
                    upper.startsWith("TEL:") -> if (phone == null) phone = item.substring(4).trim()
                    upper.startsWith("EMAIL:") -> if (email == null) email = item.substring(6).trim()
                    upper.startsWith("ADR:") -> if (address == null) address = item.substring(4).trim()
                }
            }

            AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.CONTACT,
                    barcodeFormat = format,
                    contactName = name.orEmpty(),
                    contactPhone = phone.orEmpty(),
                    contactEmail = email.orEmpty(),
                    contactAddress = address.orEmpty()
            )
        }.getOrNull()
    }

    private fun parseVCard(value: String, format: BarcodeFormat?): AGScanParsedResult? {
        return runCatching {
            var fullName: String? = null
            var phone: String? = null
            var email: String? = null
            var org: String? = null
            var title: String? = null
            var address: String? = null

            // vCard is line-based, so a property folded over several lines only contributes its
            // first line.
            for (rawLine in value.lines()) {
                val line = rawLine.trim()
                val upper = line.uppercase(Locale.ROOT)
                when {
                    // FN always overwrites, so it wins over N whichever comes first.
                    upper.startsWith("FN:") -> fullName = line.substring(3).trim()
                    upper.startsWith("N:") -> {
                        if (fullName.isNullOrEmpty()) {
                            // N parts are split on ';', blanks are dropped and the rest are
                            // reversed, so "N:Doe;John;;;" gives "John Doe".
                            fullName = line.substring(2).split(";").filter { it.isNotBlank() }.reversed().joinToString(" ").trim()
                        }
                    }
                    // The prefix test has no colon, so parameterised forms such as
                    // "TEL;TYPE=CELL:+1 555" match too. The value starts after the first ':', and
                    // only the first TEL line is kept.
                    upper.startsWith("TEL") -> {
                        val index = line.indexOf(':')
                        if (index != -1 && phone == null) {
                            phone = line.substring(index + 1).trim()
                        }
                    }
                    upper.startsWith("EMAIL") -> {
                        val index = line.indexOf(':')
                        if (index != -1 && email == null) {
                            email = line.substring(index + 1).trim()
                        }
                    }
                    // ORG and TITLE keep the last occurrence.
                    upper.startsWith("ORG:") -> org = line.substring(4).trim()
                    upper.startsWith("TITLE:") -> title = line.substring(6).trim()
                    upper.startsWith("ADR") -> {
                        val index = line.indexOf(':')
                        if (index != -1 && address == null) {
                            // The ';'-separated address parts are joined with spaces, so
                            // "ADR:;;Main St 1;Town" gives "Main St 1 Town" after trimming.
                            address = line.substring(index + 1).replace(";", " ").trim()
                        }
                    }
                }
            }

            AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.CONTACT,
                    barcodeFormat = format,
                    contactName = fullName.orEmpty(),
                    contactPhone = phone.orEmpty(),
                    contactEmail = email.orEmpty(),
                    contactOrg = org.orEmpty(),
                    contactTitle = title.orEmpty(),
                    contactAddress = address.orEmpty()
            )
        }.getOrNull()
    }

    private fun parseSms(value: String, format: BarcodeFormat?): AGScanParsedResult? {
        return runCatching {
            if (value.startsWith("smsto:", ignoreCase = true)) {
                // For smsto, after the 6-character prefix the text splits at the first ':'.
                // "smsto:123:hi" gives number "123" and message "hi", and with no ':' the message
                // is empty.
                val body = value.substring(6)
                val separator = body.indexOf(':')
                val number = if (separator != -1) body.substring(0, separator) else body
                val message = if (separator != -1) body.substring(separator + 1) else ""
                AGScanParsedResult(
                        rawContent = value,
                        agScanType = AGScanType.SMS,
                        barcodeFormat = format,
                        smsNumber = number.trim(),
                        smsMessage = message.trim()
                )
            } else {
                val parsed = Uri.parse(value)
                // The sms: form is read as a URI: the number is the decoded scheme-specific part
                // before '?', and the body comes from its query.
                val number = parsed.schemeSpecificPart?.substringBefore('?').orEmpty()
                val message = queryParameter(parsed, "body").orEmpty()
                AGScanParsedResult(
                        rawContent = value,
                        agScanType = AGScanType.SMS,
                        barcodeFormat = format,
                        smsNumber = number.trim(),
                        smsMessage = message.trim()
                )
            }
        }.getOrNull()
    }

    private fun parseEmail(value: String, format: BarcodeFormat?): AGScanParsedResult? {
        return runCatching {
            val parsed = Uri.parse(value)
            val address = parsed.schemeSpecificPart?.substringBefore('?').orEmpty()
            val subject = queryParameter(parsed, "subject").orEmpty()
            val body = queryParameter(parsed, "body").orEmpty()
            AGScanParsedResult(
                    rawContent = value,
                    agScanType = AGScanType.EMAIL,
                    barcodeFormat = format,
                    emailAddress = address.trim(),
                    emailSubject = subject.trim(),
                    emailBody = body.trim()
            )
        }.getOrNull()
    }

    /**
     * Android's Uri.getQueryParameter does not work on opaque URIs such as mailto: or sms:. The
     * encoded text after '?' is therefore moved onto an empty hierarchical Uri, where its
     * parameters can be looked up and decoded.
     */
    private fun queryParameter(uri: Uri, name: String): String? {
        // With no '?' the query is empty, so every lookup returns null.
        val query = uri.encodedSchemeSpecificPart?.substringAfter('?', "").orEmpty()
        return Uri.Builder().encodedQuery(query).build().getQueryParameter(name)
    }

    private fun isWebUrl(value: String): Boolean {
        val lowerCase = value.lowercase(Locale.ROOT)
        return lowerCase.startsWith("http://") || lowerCase.startsWith("https://") || lowerCase.startsWith("www.")
    }

    private fun isProductBarcode(value: String, format: BarcodeFormat?): Boolean {
        // Retail formats count as products whatever their content. Any other format, or a null
        // one, needs the 8-to-14-digit pattern.
        return when (format) {
            BarcodeFormat.EAN_8,
            BarcodeFormat.EAN_13,
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.UPC_EAN_EXTENSION -> true
            else -> value.matches(DIGITS_ONLY_REGEX)
        }
    }

    /**
     * Replacements run in this order: escaped ';', ':', ',' and '\\'.
     */
    private fun unescape(value: String): String {
        // For example "a\,b" becomes "a,b" and "c\\d" becomes "c\d".
        return value
                .replace("\\;", ";")
                .replace("\\:", ":")
                .replace("\\,", ",")
                .replace("\\\\", "\\")
    }
}
