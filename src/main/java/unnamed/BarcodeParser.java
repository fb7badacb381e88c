/*
 * Turns a ZXing scan Result into a new Barcode record. parse null-checks the result, its format
 * and its text, then picks a Schema through parseSchema. It copies the text, the schema's
 * formatted text, the format, the timestamp and two optional metadata strings into the Barcode.
 * parseSchema gives every non-QR format an Other schema; for QR codes it tries a fixed chain of
 * schema parsers and keeps the first non-null result, with Other as the fallback. The single
 * instance is created in the static block and shared through INSTANCE.
 */
package unnamed;

import com.norbelia.scanner.barcode.model.Barcode;
import com.norbelia.scanner.barcode.model.schema.App;
import com.norbelia.scanner.barcode.model.schema.Bookmark;
import com.norbelia.scanner.barcode.model.schema.Cryptocurrency;
import com.norbelia.scanner.barcode.model.schema.Email;
import com.norbelia.scanner.barcode.model.schema.Geo;
import com.norbelia.scanner.barcode.model.schema.GoogleMaps;
import com.norbelia.scanner.barcode.model.schema.MeCard;
import com.norbelia.scanner.barcode.model.schema.Mms;
import com.norbelia.scanner.barcode.model.schema.Other;
import com.norbelia.scanner.barcode.model.schema.OtpAuth;
import com.norbelia.scanner.barcode.model.schema.Phone;
import com.norbelia.scanner.barcode.model.schema.Schema;
import com.norbelia.scanner.barcode.model.schema.Sms;
import com.norbelia.scanner.barcode.model.schema.Url;
import com.norbelia.scanner.barcode.model.schema.VCard;
import com.norbelia.scanner.barcode.model.schema.VEvent;
import com.norbelia.scanner.barcode.model.schema.Wifi;
import com.norbelia.scanner.barcode.model.schema.Youtube;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import java.util.Map;
import java.util.Objects;

public final class BarcodeParser {
    /**
     * Set once in the static initializer when the class loads; the private constructor keeps
     * outside code from making more.
     */
    public static final BarcodeParser INSTANCE;

    private BarcodeParser() {
    }

    public final Barcode parse(Result result) {
        String text;
        // getClass() on a null reference throws NullPointerException, so these three calls reject
        // a null result, format or text before any parsing starts.
        result.getClass();
        BarcodeFormat format = result.getBarcodeFormat();
        format.getClass();
        text = result.getText();
        text.getClass();
        Schema schema = this.parseSchema(format, text);
        Object metadataValue;
        // The text is read again and must be non-null; it is stored raw, while formattedText comes
        // from the schema.
        text = Objects.requireNonNull(result.getText());
        String formattedText = schema.toFormattedText();
        BarcodeFormat barcodeFormat = Objects.requireNonNull(result.getBarcodeFormat());
        long timestamp = result.getTimestamp();
        Map metadata = result.getResultMetadata();
        String country;
        // getResultMetadata may be null when the decoder attached no metadata; in that case both
        // optional fields below end up null.
        if (metadata != null) {
            metadataValue = metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
        } else {
            metadataValue = null;
        }
        String errorCorrectionLevel;
        // Only a String value is kept; any other type, or a missing key, gives null.
        if (metadataValue instanceof String) {
            errorCorrectionLevel = (String)metadataValue;
        } else {
            errorCorrectionLevel = null;
        }

        // Same lookup as above for the country hint, under the same String-only rule.
        Map countryMetadata = result.getResultMetadata();
        if (countryMetadata != null) {
            metadataValue = countryMetadata.get(ResultMetadataType.POSSIBLE_COUNTRY);
        } else {
            metadataValue = null;
        }

        if (metadataValue instanceof String) {
            country = (String)metadataValue;
        } else {
            country = null;
        }

        // A new barcode starts with id 0 and a null name; the history adapter falls back to
        // formattedText while the name is null.
        return new Barcode(0L, (String)null, text, formattedText, barcodeFormat, schema.getSchema(), timestamp, false, false, errorCorrectionLevel, country, 387, null);
    }

    public final Schema parseSchema(BarcodeFormat format, String value) {
        format.getClass();
        value.getClass();
        Schema it;
        // Only QR codes are matched against structured schemas; any other format, for example
        // EAN_13, keeps its text as Other.
        if (format != BarcodeFormat.QR_CODE) {
            it = (Schema)(new Other(value));
        } else {
            // The first parser that returns non-null wins, so the order decides the schema when
            // several parsers could accept one value: App, Youtube and GoogleMaps are tried before
            // the general Url parser, and Url before Phone, Geo and the rest.
            it = (Schema)App.Companion.parse(value);
            if (it == null) {
                it = (Schema)Youtube.Companion.parse(value);
                if (it == null) {
                    it = (Schema) GoogleMaps.Companion.parse(value);
                    if (it == null) {
                        it = (Schema)Url.Companion.parse(value);
                        if (it == null) {
                            it = (Schema)Phone.Companion.parse(value);
                            if (it == null) {
                                it = (Schema) Geo.Companion.parse(value);
                                if (it == null) {
                                    it = (Schema)Bookmark.Companion.parse(value);
                                    if (it == null) {
                                        it = (Schema)Sms.Companion.parse(value);
                                        if (it == null) {
                                            it = (Schema) Mms.Companion.parse(value);
                                            if (it == null) {
                                                it = (Schema)Wifi.Companion.parse(value);
                                                if (it == null) {
                                                    it = (Schema) Email.Companion.parse(value);
                                                    if (it == null) {
                                                        it = (Schema)Cryptocurrency.Companion.parse(value);
                                                        if (it == null) {
                                                            it = (Schema) VEvent.Companion.parse(value);
                                                            if (it == null) {
                                                                it = (Schema)MeCard.Companion.parse(value);
                                                                if (it == null) {
                                                                    it = (Schema)VCard.Companion.parse(value);
                                                                    if (it == null) {
                                                                        it = (Schema)OtpAuth.Companion.parse(value);
                                                                        if (it == null) {
                                                                            // No parser matched, so the raw value is wrapped as
                                                                            // Other; this means the method never returns null.
                                                                            it =(Schema)(new Other(value));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return it;
    }

    static {
        BarcodeParser parser = new BarcodeParser();
        INSTANCE = parser;
    }
}
