package com.norbelia.scanner.barcode.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.zxing.BarcodeFormat
import com.norbelia.scanner.barcode.model.schema.BarcodeSchema

/** One code in the scanner's history (Room table `codes`); id 0 lets SQLite pick the key. */
@Entity(tableName = "codes")
data class Barcode(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String? = null,
    val text: String,
    val formattedText: String,
    val format: BarcodeFormat,
    val schema: BarcodeSchema,
    val date: Long,
    val isGenerated: Boolean = false,
    val isFavorite: Boolean = false,
    val errorCorrectionLevel: String? = null,
    val country: String? = null,
)

/** The three columns the history export reads. */
data class ExportBarcode(val date: Long, val format: BarcodeFormat, val text: String)
