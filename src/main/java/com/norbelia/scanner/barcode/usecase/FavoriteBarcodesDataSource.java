/*
 * Turns each page of the favorites query over the codes table into Barcode objects.
 * RoomBarcodeDatabase.getFavorites builds this source with a query limited to rows where
 * isFavorite = 1; convertRows itself does no filtering and maps every row the base class passes
 * it. LimitOffsetDataSource adds the limit and offset for each page and watches the tables passed
 * in, and format and schema text is decoded with the converter owned by the given
 * RoomBarcodeDatabase.
 */
package com.norbelia.scanner.barcode.usecase;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.norbelia.scanner.barcode.model.Barcode;
import com.norbelia.scanner.barcode.model.schema.BarcodeSchema;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

// Pages the favorite rows of the codes table into Barcode items.
public final class FavoriteBarcodesDataSource extends LimitOffsetDataSource {

    /**
     * Held for its type converter, reached through the static RoomBarcodeDatabase.getTypeConverter
     * accessor.
     */
    final RoomBarcodeDatabase barcodeDatabase;

    FavoriteBarcodesDataSource(RoomSQLiteQuery query, RoomBarcodeDatabase barcodeDatabase, RoomDatabase database, String[] tables) {
        super(database, query, false, true, tables);
        this.barcodeDatabase = barcodeDatabase;

    }

    @Override
    protected List convertRows(SQLiteStatement _stmt) {
        // Indices are resolved by column name once for the whole page; a missing column makes
        // getColumnIndexOrThrow throw before any row is read.
        int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        int _columnIndexOfFormattedText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "formattedText");
        int _columnIndexOfFormat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "format");
        int _columnIndexOfSchema = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "schema");
        int _columnIndexOfDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "date");
        int _columnIndexOfIsGenerated = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isGenerated");
        int _columnIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFavorite");
        int _columnIndexOfErrorCorrectionLevel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorCorrectionLevel");
        int _columnIndexOfCountry = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "country");
        List _result = new ArrayList();

        // Loops until step() reports no more rows, adding one Barcode per row; with no rows the
        // returned list is empty.
        while(_stmt.step()) {
            // columnText is scratch shared by several text columns. The parsed format is
            // tmpFormat.
            String columnText = null;
            long tmpId = _stmt.getLong(_columnIndexOfId);
            Object columnValue;
            // Only name, errorCorrectionLevel and country are checked for NULL and may come out
            // null; the other text columns are read directly.
            if (_stmt.isNull(_columnIndexOfName)) {
                columnValue = null;
            } else {
                columnText = _stmt.getText(_columnIndexOfName);
                columnValue = columnText;
            }

            String tmpName = (String)columnValue;
            columnText = _stmt.getText(_columnIndexOfText);
            String tmpText = columnText;
            columnText = _stmt.getText(_columnIndexOfFormattedText);
            String tmpFormattedText = columnText;
            String formatText = _stmt.getText(_columnIndexOfFormat);
            BarcodeFormat tmpFormat = RoomBarcodeDatabase.getTypeConverter(this.barcodeDatabase).toBarcodeFormat(formatText);
            BarcodeSchema tmpSchema = RoomBarcodeDatabase.getTypeConverter(this.barcodeDatabase).toBarcodeSchema(_stmt.getText(_columnIndexOfSchema));
            long tmpDate = _stmt.getLong(_columnIndexOfDate);
            // Integer flags become booleans by comparing with 0 after narrowing the long to int,
            // so a stored 1 gives true. isFavorite is still read from each row, and under the
            // favorites query it comes out true.
            boolean tmpIsGenerated = (int)_stmt.getLong(_columnIndexOfIsGenerated) != 0;
            boolean tmpIsFavorite = (int)_stmt.getLong(_columnIndexOfIsFavorite) != 0;
            if (_stmt.isNull(_columnIndexOfErrorCorrectionLevel)) {
                columnValue = null;
            } else {
                columnText = _stmt.getText(_columnIndexOfErrorCorrectionLevel);
                columnValue = columnText;
            }

            String tmpErrorCorrectionLevel = (String)columnValue;
            if (_stmt.isNull(_columnIndexOfCountry)) {
                columnValue = null;
            } else {
                columnText = _stmt.getText(_columnIndexOfCountry);
                columnValue = columnText;
            }

            String tmpCountry = (String)columnValue;
            Barcode _item = new Barcode(tmpId, tmpName, tmpText, tmpFormattedText, tmpFormat, tmpSchema, tmpDate, tmpIsGenerated, tmpIsFavorite, tmpErrorCorrectionLevel, tmpCountry);
            _result.add(_item);
        }

        return _result;
    }

}
