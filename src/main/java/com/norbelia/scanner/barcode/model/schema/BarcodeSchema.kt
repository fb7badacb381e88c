package com.norbelia.scanner.barcode.model.schema

/** What a stored code holds (kept in the history as its name). */
enum class BarcodeSchema { URL, YOUTUBE, GOOGLE_MAPS, APP, VCARD, SMS, EMAIL, PHONE, VEVENT, WIFI, GEO, OTHER }
