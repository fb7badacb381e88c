/*
 * Writes barcodes to the device's Downloads folder as CSV or JSON files, either a single barcode
 * or a whole list. Each public Async method null-checks its arguments and wraps a static worker in
 * an RxJava Completable. The worker builds the text, hands it to writeBytes and reports completion
 * or the caught exception to the emitter. writeBytes picks the storage route by API level: a plain
 * file below API 29, a MediaStore Downloads entry from 29 on. One lazily created SimpleDateFormat
 * formats the dates in every export.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.norbelia.scanner.barcode.model.Barcode;
import com.norbelia.scanner.barcode.model.ExportBarcode;
import com.norbelia.scanner.barcode.model.schema.BarcodeSchema;
import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class BarcodeExporter {
   public static final BarcodeExporter instance = new BarcodeExporter();
   /**
    * Built on first use by createDateFormat and then reused by every export, both CSV and JSON.
    */
   private static final Lazy dateFormatter = LazyKt.lazy(BarcodeExporter::createDateFormat);

   private BarcodeExporter() {
   }

   public final Completable exportBarcodeCsvAsync(final Context context, final Barcode barcode) {
      // Each getClass() call here is a null check: a null argument throws NullPointerException at
      // once, before any Completable exists.
      context.getClass();
      barcode.getClass();
      // Completable.create defers the write until subscription, and each new subscription writes
      // the file again.
      Completable task = Completable.create(callback -> BarcodeExporter.exportBarcodeCsv(barcode, context, callback));
      task.getClass();
      return task;
   }

   public final Completable exportBarcodeJsonAsync(final Context context, final Barcode barcode) {
      context.getClass();
      barcode.getClass();
      Completable task = Completable.create(callback -> BarcodeExporter.exportBarcodeJson(barcode, context, callback));
      task.getClass();
      return task;
   }

   public final Completable exportCsvListAsync(final Context context, final String filename, final List barcodes) {
      context.getClass();
      filename.getClass();
      barcodes.getClass();
      Completable task = Completable.create(
            callback -> BarcodeExporter.exportCsvList(context, filename, barcodes, callback));
      task.getClass();
      return task;
   }

   public final Completable exportJsonListAsync(final Context context, final String filename, final List barcodes) {
      context.getClass();
      filename.getClass();
      barcodes.getClass();
      Completable task = Completable.create(
            callback -> BarcodeExporter.exportJsonList(context, filename, barcodes, callback));
      task.getClass();
      return task;
   }

   private final SimpleDateFormat getDateFormat() {
      return (SimpleDateFormat)dateFormatter.getValue();
   }

   private final OutputStream openOutputStream(Context context, String filename, String mimeType) throws IOException {
      // MediaStore.Downloads only exists from API 29, so older devices write straight into the
      // public Downloads directory instead.
      return Build.VERSION.SDK_INT < 29 ? this.openLegacyFile(filename) : this.openDownloadsStream(context, filename, mimeType);
   }

   private final OutputStream openDownloadsStream(Context context, String filename, String mimeType) throws IOException {
      ContentResolver resolver = context.getContentResolver();
      ContentValues values = new ContentValues();
      // These are the MediaStore column keys for the file's display name and its MIME type.
      values.put("_display_name", filename);
      values.put("mime_type", mimeType);
      Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
      // A null Uri or stream from the resolver is turned into an IOException with no message,
      // which the worker then passes to onError.
      if (uri == null) {
         throw new IOException();
      } else {
         OutputStream stream = resolver.openOutputStream(uri);
         if (stream == null) {
            throw new IOException();
         } else {
            return stream;
         }
      }
   }

   private final OutputStream openLegacyFile(String filename) throws FileNotFoundException {
      File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      File file = new File(downloads, filename);
      // Deleting first means this older route replaces an earlier export of the same name.
      if (file.exists()) {
         file.delete();
      }

      return new FileOutputStream(file);
   }

   private final void saveBarcode(Context context, Barcode barcode, String content, String extension, String mimeType) throws IOException {
      BarcodeFormat format = barcode.getFormat();
      BarcodeSchema schema = barcode.getSchema();
      long date = barcode.getDate();
      // The name is the format, the schema's string form and the date's millisecond value joined
      // by underscores, then the extension; format QR_CODE with date 1000 gives a name starting
      // QR_CODE_ and ending _1000.csv.
      this.writeBytes(context, format + "_" + schema + "_" + date + extension, content, mimeType);
   }

   private final void writeBytes(Context context, String filename, String content, String mimeType) throws IOException {
      OutputStream outputStream = this.openOutputStream(context, filename, mimeType);
      // The finally block closes the stream even when write or flush throws, and the exception
      // still reaches the worker's catch.
      try {
         // Text is stored as UTF-8 with no byte-order mark.
         byte[] bytes = content.getBytes(java.nio.charset.StandardCharsets.UTF_8);
         bytes.getClass();
         outputStream.write(bytes);
         outputStream.flush();
      } finally {
         outputStream.close();
      }
   }

   private final void writeCsvList(Context context, String filename, List barcodes) throws IOException {
      StringBuilder builder = new StringBuilder();
      // Output is one header row, then one newline-terminated row per barcode; an empty list gives
      // a file holding only the header.
      builder.append("Date,Format,Text\n");
      Iterator iterator = barcodes.iterator();

      while(iterator.hasNext()) {
         ExportBarcode barcode = (ExportBarcode) iterator.next();
         // Date and format need no quoting: the date pattern and the enum names contain no commas
         // or quotes.
         String date = instance.getDateFormat().format(barcode.getDate());
         BarcodeFormat format = barcode.getFormat();
         String content = barcode.getText();
         // The text is quoted, its quotes doubled, so commas, quotes and line breaks stay in its column.
         builder.append(date + "," + format + ",\"" + content.replace("\"", "\"\"") + "\"\n");
      }

      String csv = builder.toString();
      String name = filename;
      // The suffix test is case-sensitive, so "scans" and "scans.csv" both give scans.csv, while
      // "scans.CSV" gives scans.CSV.csv.
      if (!filename.endsWith(".csv")) {
         name = filename + ".csv";
      }

      this.writeBytes(context, name, csv, "text/csv");
   }

   private final void writeJsonList(Context context, String filename, List barcodes) throws IOException, JSONException {
      BarcodeExporter exporter = instance;
      // List order is kept; each barcode becomes one object with date, format and text.
      Collection list = new ArrayList(barcodes.size());
      Iterator iterator = barcodes.iterator();

      while (iterator.hasNext()) {
         list.add(exporter.toJsonObject((ExportBarcode) iterator.next()));
      }

      JSONArray jsonArray = new JSONArray(list);
      String name = filename;
      if (!filename.endsWith(".json")) {
         name = filename + ".json";
      }

      // The array is written in compact form, with no indentation or line breaks.
      String json = jsonArray.toString();
      json.getClass();
      this.writeBytes(context, name, json, "application/json");
   }

   public static SimpleDateFormat createDateFormat() {
      // English locale keeps the digits and separators fixed whatever the device locale is; the
      // time zone is still the device default.
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
   }

   /**
    * Any exception, including an IOException from storage, is printed and sent to onError, so the
    * Completable fails rather than the call throwing.
    */
   public static void exportBarcodeCsv(Barcode barcode, Context context, CompletableEmitter callback) {
      callback.getClass();
      try {
         BarcodeExporter exporter = instance;
         exporter.saveBarcode(context, barcode, exporter.buildCsvRow(barcode), ".csv", "text/csv");
         callback.onComplete();
      } catch (Exception e) {
         e.printStackTrace();
         callback.onError(e);
      }

   }

   private final String buildCsvRow(Barcode barcode) {
      String date = this.getDateFormat().format(barcode.getDate());
      BarcodeFormat format = barcode.getFormat();
      String text = barcode.getText();
      // The single-barcode CSV has the same header and quoting as the list export, but no newline
      // after its one row.
      return "Date,Format,Text\n" + date + "," + format + ",\"" + text.replace("\"", "\"\"") + "\"";
   }

   /**
    * JSON counterpart of exportBarcodeCsv: it has the same naming, the same storage route and the
    * same error handling.
    */
   public static void exportBarcodeJson(Barcode barcode, Context context, CompletableEmitter callback) {
      callback.getClass();
      try {
         BarcodeExporter exporter = instance;
         exporter.saveBarcode(context, barcode, exporter.buildJsonText(barcode), ".json", "application/json");
         callback.onComplete();
      } catch (Exception e) {
         e.printStackTrace();
         callback.onError(e);
      }

   }

   private final String buildJsonText(Barcode barcode) throws JSONException {
      // A single barcode is written as one bare object, not wrapped in an array as the list export
      // is.
      String json = this.buildJsonObject(barcode.getDate(), barcode.getFormat(), barcode.getText()).toString();
      json.getClass();
      return json;
   }

   /**
    * Worker behind exportCsvListAsync; filename gets .csv added if it is missing.
    */
   public static void exportCsvList(Context context, String filename, List barcodes, CompletableEmitter callback) {
      callback.getClass();
      try {
         instance.writeCsvList(context, filename, barcodes);
         callback.onComplete();
      } catch (Exception e) {
         e.printStackTrace();
         callback.onError(e);
      }

   }

   /**
    * Worker behind exportJsonListAsync; filename gets .json added if it is missing.
    */
   public static void exportJsonList(Context context, String filename, List barcodes, CompletableEmitter callback) {
      callback.getClass();
      try {
         instance.writeJsonList(context, filename, barcodes);
         callback.onComplete();
      } catch (Exception e) {
         e.printStackTrace();
         callback.onError(e);
      }

   }

   private final JSONObject buildJsonObject(long date, BarcodeFormat format, String text) throws JSONException {
      // The date is stored as formatted text, not as milliseconds; putting a null text into a
      // JSONObject removes the key, so such an object has no text field.
      JSONObject object = (new JSONObject()).put("date", this.getDateFormat().format(Long.valueOf(date)))
            .put("format", format.name())
            .put("text", text);
      object.getClass();
      return object;
   }

   private final JSONObject toJsonObject(ExportBarcode barcode) throws JSONException {
      return this.buildJsonObject(barcode.getDate(), barcode.getFormat(), barcode.getText());
   }
}
