/*
 * Defines the scanner history's storage contract: deletes and saves return Rx Completable or
 * Single results, `find` looks codes up by a format string and text, the two Paging factories feed
 * the full and favourite lists, and `getAllForExport` returns plain rows for export.
 */
package com.norbelia.scanner.barcode.usecase

import androidx.paging.DataSource
import com.norbelia.scanner.barcode.model.Barcode
import com.norbelia.scanner.barcode.model.ExportBarcode
import io.reactivex.Completable
import io.reactivex.Single

/** The scanner history's DAO; RoomBarcodeDatabase implements it over the `codes` table. */
interface BarcodeDatabase {
    fun delete(id: Long): Completable
    fun deleteAll(): Completable
    fun find(format: String, text: String): Single<List<Barcode>>
    fun save(barcode: Barcode): Single<Long>
    fun getAll(): DataSource.Factory<*, *>
    fun getFavorites(): DataSource.Factory<*, *>
    fun getAllForExport(): Single<List<ExportBarcode>>
}
