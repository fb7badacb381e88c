/*
 * Stores barcodes in the codes table of a Room database behind the BarcodeDatabase interface.
 * Single-shot operations wrap the static statement helpers in RxRoom Completables and Singles:
 * reads pass the read-only flag with no transaction, and writes pass a transaction. Paged lists
 * come from DataSource factories that build an AllBarcodesDataSource or a
 * FavoriteBarcodesDataSource on each create call. One BarcodeDatabaseTypeConverter is shared by
 * the insert adapter, the query helpers and both data sources, so format and schema are written
 * and read in the same text form.
 */
package com.norbelia.scanner.barcode.usecase;

import androidx.paging.DataSource;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.norbelia.scanner.barcode.model.Barcode;
import com.norbelia.scanner.barcode.model.ExportBarcode;
import com.norbelia.scanner.barcode.model.schema.BarcodeSchema;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import io.reactivex.Single;
import kotlin.Unit;

public final class RoomBarcodeDatabase implements BarcodeDatabase {

    public static final RoomBarcodeDatabase.Companion Companion = new RoomBarcodeDatabase.Companion(null);
    public static final int VERSION = 8;
    private final RoomDatabase database;
    private final BarcodeDatabaseTypeConverter typeConverter;
    /**
     * Binds a Barcode to the INSERT OR REPLACE statement below; parameters 1 to 11 follow that
     * statement's column order, so adding a column means changing both together.
     */
    private final EntityInsertAdapter insertAdapter;

    public RoomBarcodeDatabase(RoomDatabase database) {
        this.typeConverter = new BarcodeDatabaseTypeConverter();
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter() {
            protected void bindBarcode(SQLiteStatement statement, Barcode entity) {
                // The id goes through nullif(?, 0), so an id of 0 is inserted as NULL rather than
                // 0, while any other id, such as 7, is inserted as given; OR REPLACE makes a row
                // that clashes on a unique key get replaced instead of failing.
                statement.bindLong(1, entity.getId());
                String value = entity.getName();
                // name, errorCorrectionLevel and country may be null and are bound as SQL NULL;
                // the read paths turn NULL back into null for the same three columns.
                if (value == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, value);
                }

                statement.bindText(3, entity.getText());
                statement.bindText(4, entity.getFormattedText());
                statement.bindText(5, RoomBarcodeDatabase.getTypeConverter(RoomBarcodeDatabase.this).fromBarcodeFormat(entity.getFormat()));
                statement.bindText(6, RoomBarcodeDatabase.getTypeConverter(RoomBarcodeDatabase.this).fromBarcodeSchema(entity.getSchema()));
                statement.bindLong(7, entity.getDate());
                // Flags are written as 1 or 0, which matches the reads that treat nonzero as true
                // and the favorites query that filters on isFavorite = 1.
                statement.bindLong(8, (long) (entity.isGenerated() ? 1 : 0));
                statement.bindLong(9, (long) (entity.isFavorite() ? 1 : 0));
                value = entity.getErrorCorrectionLevel();
                if (value == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, value);
                }

                value = entity.getCountry();
                if (value == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, value);
                }

            }

            @Override
            public void bind(SQLiteStatement statement, Object entity) {
                bindBarcode(statement, (Barcode) entity);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `codes` (`id`,`name`,`text`,`formattedText`,`format`,`schema`,`date`,`isGenerated`,`isFavorite`,`errorCorrectionLevel`,`country`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    /**
     * Static accessor through which the anonymous classes here and the data sources in this
     * package reach the one converter instance.
     */
    public static final BarcodeDatabaseTypeConverter getTypeConverter(RoomBarcodeDatabase barcodeDatabase) {
        return barcodeDatabase.typeConverter;
    }

    public static final RoomDatabase getDatabase(RoomBarcodeDatabase barcodeDatabase) {
        return barcodeDatabase.database;
    }

    @Override
    public Completable delete(long id) {
        RxRoom.Companion rxRoom = RxRoom.Companion;
        // Runs as a write inside a transaction. Deleting an id that has no row changes nothing,
        // and the Completable still completes.
        return rxRoom.createCompletable(this.database, false, true, (call) -> RoomBarcodeDatabase.deleteById("DELETE FROM codes WHERE id = ?", id, (SQLiteConnection) call));
    }

    @Override
    public Completable deleteAll() {
        return RxRoom.Companion.createCompletable(this.database, false, true, (call) -> RoomBarcodeDatabase.executeUpdate("DELETE FROM codes", (SQLiteConnection) call));
    }

    @Override
    public Single<List<Barcode>> find(String format, String text) {
        // LIMIT 1 means the list holds at most one Barcode and is empty when nothing matches.
        // format is compared as stored text, so callers must pass the same string the type
        // converter writes.
        return RxRoom.Companion.createSingle(this.database, true, false, (connection) ->
                queryBarcodes("SELECT * FROM codes WHERE format = ? AND text = ? LIMIT 1", format, text, this, (SQLiteConnection) connection)
        );
    }

    @Override
    public Single<Long> save(Barcode barcode) {
        // Emits the row id that insertAndReturnId returns for the inserted or replaced row.
        return RxRoom.Companion.createSingle(this.database, false, true, (connection) ->
                insertBarcode(this, barcode, (SQLiteConnection) connection)
        );
    }

    @Override
    public DataSource.Factory getAll() {
        // The query is acquired once per getAll call and shared by every data source this factory
        // creates; rows come newest date first.
        RoomSQLiteQuery query = RoomSQLiteQuery.Companion.acquire("SELECT * FROM codes ORDER BY date DESC", 0);
        return new DataSource.Factory() {
            @Override
            public LimitOffsetDataSource create() {
                RoomDatabase roomDatabase = RoomBarcodeDatabase.getDatabase(RoomBarcodeDatabase.this);
                String[] tables = new String[]{"codes"};
                return new AllBarcodesDataSource(query, RoomBarcodeDatabase.this, roomDatabase, tables);
            }
        };
    }

    @Override
    public DataSource.Factory getFavorites() {
        // Same shape as getAll, but only rows with isFavorite = 1, the value the insert adapter
        // writes for a favorite.
        RoomSQLiteQuery query = RoomSQLiteQuery.Companion.acquire("SELECT * FROM codes WHERE isFavorite = 1 ORDER BY date DESC", 0);
        return new DataSource.Factory() {
            @Override
            public LimitOffsetDataSource create() {
                RoomDatabase roomDatabase = RoomBarcodeDatabase.getDatabase(RoomBarcodeDatabase.this);
                String[] tables = new String[]{"codes"};
                return new FavoriteBarcodesDataSource(query, RoomBarcodeDatabase.this, roomDatabase, tables);
            }
        };
    }

    @Override
    public Single<List<ExportBarcode>> getAllForExport() {
        // Selects only three columns, and queryExports depends on them staying in this order.
        return RxRoom.Companion.createSingle(this.database, true, false, (connection) ->
                queryExports("SELECT date, format, text FROM codes ORDER BY date DESC", this, (SQLiteConnection) connection)
        );
    }

    public static Long insertBarcode(RoomBarcodeDatabase barcodeDatabase, Barcode barcode, SQLiteConnection _connection) {
        return barcodeDatabase.insertAdapter.insertAndReturnId(_connection, barcode);
    }

    /**
     * format and rawValue bind to parameters 1 and 2 in that order, matching the placeholders in
     * the SQL from find.
     */
    public static List queryBarcodes(String sql, String format, String rawValue, RoomBarcodeDatabase barcodeDatabase, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare(sql);

        List _result;
        try {
            _stmt.bindText(1, format);
            _stmt.bindText(2, rawValue);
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
            _result = new ArrayList();

            // Rows are decoded the same way as in the two paged data sources, so a change to the
            // column mapping belongs in all three places.
            while (_stmt.step()) {
                // columnText is reused as scratch for several text columns.
                String columnText = null;
                long tmpId = _stmt.getLong(_columnIndexOfId);
                Object columnValue;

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
                BarcodeFormat tmpFormat = RoomBarcodeDatabase.getTypeConverter(barcodeDatabase).toBarcodeFormat(formatText);
                BarcodeSchema tmpSchema = RoomBarcodeDatabase.getTypeConverter(barcodeDatabase).toBarcodeSchema(_stmt.getText(_columnIndexOfSchema));
                long tmpDate = _stmt.getLong(_columnIndexOfDate);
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
                Barcode barcode = new Barcode(tmpId, tmpName, tmpText, tmpFormattedText, tmpFormat, tmpSchema, tmpDate, tmpIsGenerated, tmpIsFavorite, tmpErrorCorrectionLevel, tmpCountry);
                _result.add(barcode);
            }
        } finally {
            // Closing in finally means a failed bind, a missing column or a throwing converter
            // does not leave the statement open.
            _stmt.close();
        }

        return _result;
    }

    // Reads rows of (date, format, text) by column position.
    public static List queryExports(String sql, RoomBarcodeDatabase barcodeDatabase, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare(sql);

        List _result;
        try {
            _result = new ArrayList();

            while (_stmt.step()) {
                String columnText = null;
                // Positions 0, 1 and 2 are not checked against column names, so the SQL must
                // select date, format and text in exactly that order.
                long tmpDate = _stmt.getLong(0);
                columnText = _stmt.getText(1);
                BarcodeFormat format = RoomBarcodeDatabase.getTypeConverter(barcodeDatabase).toBarcodeFormat(columnText);
                columnText = _stmt.getText(2);
                ExportBarcode exportBarcode = new ExportBarcode(tmpDate, format, columnText);
                _result.add(exportBarcode);
            }
        } finally {
            _stmt.close();
        }

        return _result;
    }

    /**
     * Binds id to the single placeholder, runs one step and returns Unit as the result of the
     * Completable block; the statement is closed even if the step throws.
     */
    public static Unit deleteById(String sql, long id, SQLiteConnection connection) {
        SQLiteStatement _stmt = connection.prepare(sql);
        try {
            int idIndex = 1;
            _stmt.bindLong(idIndex, id);
            _stmt.step();
        } finally {
            _stmt.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Meant for statements with no parameters and no result rows, where a single step() runs the
     * whole statement.
     */
    public static Unit executeUpdate(String sql, SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare(sql);

        try {
            _stmt.step();
        } finally {
            _stmt.close();
        }

        return Unit.INSTANCE;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final List emptyList() {
            return CollectionsKt.emptyList();
        }
    }
}
