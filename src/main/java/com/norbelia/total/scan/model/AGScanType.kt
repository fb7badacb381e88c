package com.norbelia.total.scan.model

/** Kind of content a scanned code holds, as AGScanParser classifies it. */
enum class AGScanType { TEXT, ACCOUNT_AUTH, CLOUD_TICKET, WIFI, CONTACT, PHONE, SMS, EMAIL, URL, PRODUCT }
