/*
 * Converts each page of a paged Room query over the codes table into Barcode objects.
 * LimitOffsetDataSource runs the query with its own limit and offset and hands the rows to
 * convertRows, and the tables array names the tables the base class watches for changes. Stored
 * format and schema strings are decoded through the type converter owned by the
 * RoomBarcodeDatabase passed in, the same one used when rows are written.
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

// Pages all rows of the codes table into Barcode items.
public final class AllBarcodesDataSource extends LimitOffsetDataSource {

    /**
     * Kept only to reach its shared type converter through RoomBarcodeDatabase.getTypeConverter.
     */
    final RoomBarcodeDatabase barcodeDatabase;

    AllBarcodesDataSource(RoomSQLiteQuery query, RoomBarcodeDatabase barcodeDatabase, RoomDatabase database, String[] tables) {
        super(database, query, false, true, tables);
        this.barcodeDatabase = barcodeDatabase;
    }

    @Override
    protected List convertRows(SQLiteStatement _stmt) {
        // Column positions are looked up by name once per page, before the row loop;
        // getColumnIndexOrThrow throws if the query result lacks any of these columns.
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

        // Each step() moves to the next row of the page; a page with no rows yields an empty list.
        while (_stmt.step()) {
            // columnText is scratch reused for the name, text and optional columns. The decoded
            // format lives in tmpFormat.
            String columnText = null;
            long tmpId = _stmt.getLong(_columnIndexOfId);
            Object columnValue;
            // name, errorCorrectionLevel and country are the nullable columns, so an SQL NULL
            // becomes a Java null; text, formattedText, format and schema are read without a null
            // check.
            if (_stmt.isNull(_columnIndexOfName)) {
                columnValue = null;
            } else {
                columnText = _stmt.getText(_columnIndexOfName);
                columnValue = columnText;
            }

            String tmpName = (String) columnValue;
            columnText = _stmt.getText(_columnIndexOfText);
            String tmpText = columnText;
            columnText = _stmt.getText(_columnIndexOfFormattedText);
            String tmpFormattedText = columnText;
            String formatText = _stmt.getText(_columnIndexOfFormat);
            BarcodeFormat tmpFormat = RoomBarcodeDatabase.getTypeConverter(this.barcodeDatabase).toBarcodeFormat(formatText);
            BarcodeSchema tmpSchema = RoomBarcodeDatabase.getTypeConverter(this.barcodeDatabase).toBarcodeSchema(_stmt.getText(_columnIndexOfSchema));
            long tmpDate = _stmt.getLong(_columnIndexOfDate);
            // Flags are stored as integers: 0 reads as false and any other value, say 1, as true.
            // The long is cast to int first, so only its low 32 bits are compared.
            boolean tmpIsGenerated = (int) _stmt.getLong(_columnIndexOfIsGenerated) != 0;
            boolean tmpIsFavorite = (int) _stmt.getLong(_columnIndexOfIsFavorite) != 0;
            if (_stmt.isNull(_columnIndexOfErrorCorrectionLevel)) {
                columnValue = null;
            } else {
                columnText = _stmt.getText(_columnIndexOfErrorCorrectionLevel);
                columnValue = columnText;
            }

            String tmpErrorCorrectionLevel = (String) columnValue;
            if (_stmt.isNull(_columnIndexOfCountry)) {
                columnValue = null;
            } else {
                columnText = _stmt.getText(_columnIndexOfCountry);
                columnValue = columnText;
            }

            String tmpCountry = (String) columnValue;
            Barcode _item = new Barcode(tmpId, tmpName, tmpText, tmpFormattedText, tmpFormat, tmpSchema, tmpDate, tmpIsGenerated, tmpIsFavorite, tmpErrorCorrectionLevel, tmpCountry);
            _result.add(_item);
        }

        return _result;
    }

}
