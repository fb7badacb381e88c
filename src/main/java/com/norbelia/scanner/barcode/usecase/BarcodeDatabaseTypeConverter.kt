/*
 * Room type converters that store `BarcodeFormat` and `BarcodeSchema` columns as the enum
 * constant's name and read them back with `valueOf`.
 */
package com.norbelia.scanner.barcode.usecase

import androidx.room.TypeConverter
import com.google.zxing.BarcodeFormat
import com.norbelia.scanner.barcode.model.schema.BarcodeSchema

/** Stores enum columns by name. */
class BarcodeDatabaseTypeConverter {
    @TypeConverter fun fromBarcodeFormat(format: BarcodeFormat): String = format.name
    /**
     * `valueOf` throws IllegalArgumentException when a stored name matches no constant, for
     * example after a constant has been renamed.
     */
    @TypeConverter fun toBarcodeFormat(value: String): BarcodeFormat = BarcodeFormat.valueOf(value)
    @TypeConverter fun fromBarcodeSchema(schema: BarcodeSchema): String = schema.name
    @TypeConverter fun toBarcodeSchema(value: String): BarcodeSchema = BarcodeSchema.valueOf(value)
}
