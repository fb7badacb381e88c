package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;

/**
 * A {@link BinarizerReader} that alternates between an inverted and a normal {@link BinaryBitmap}
 * for each successive read attempt, starting with the inverted one.
 */
public class AlternatingBinarizerReader extends BinarizerReader {
  private boolean inverted = true;

  public AlternatingBinarizerReader(Reader delegate) {
    super(delegate);
  }

  @Override
  protected BinaryBitmap createBitmap(LuminanceSource source) {
    // The flag flips on every call, so the first, third and later odd attempts binarize the
    // inverted source and the even attempts use the source as given.
    if (inverted) {
      inverted = false;
      return new BinaryBitmap(new HybridBinarizer(source.invert()));
    } else {
      inverted = true;
      return new BinaryBitmap(new HybridBinarizer(source));
    }
  }
}
