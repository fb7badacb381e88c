package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards found result points to a callback that can be replaced at any time.
 */
public class ResultPointForwarder implements ResultPointCallback {

  private BinarizerReader callback;

  public void setCallback(BinarizerReader callback) {
    this.callback = callback;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // With no callback set, points are dropped; the callback may be swapped at any time.
    if (callback != null) {
      callback.foundPossibleResultPoint(point);
    }
  }
}
