package com.norbelia.total.scan.model

import com.google.zxing.BarcodeFormat

/** A scanned code after AGScanParser: the raw text, its kind, and the fields of that kind. */
data class AGScanParsedResult(
    val rawContent: String,
    val agScanType: AGScanType,
    val barcodeFormat: BarcodeFormat? = null,
    val textContent: String? = null,
    val accountAuthContent: String? = null,
    val cloudTicket: String? = null,
    val wifiSsid: String? = null,
    val wifiPassword: String? = null,
    val wifiEncryption: String? = null,
    val contactName: String? = null,
    val contactPhone: String? = null,
    val contactEmail: String? = null,
    val contactOrg: String? = null,
    val contactTitle: String? = null,
    val contactAddress: String? = null,
    val phoneNumber: String? = null,
    val smsNumber: String? = null,
    val smsMessage: String? = null,
    val emailAddress: String? = null,
    val emailSubject: String? = null,
    val emailBody: String? = null,
    val webUrl: String? = null,
    val productCode: String? = null,
)
