/*
 * Throws a Fragment.InstantiationException that keeps the cause and whose message joins the
 * request and the fragment class with no separator.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentInstantiationHelper {
  public static void throwInstantiationFailure(Object request, Object fragmentClass, Exception cause) {
    throw new Fragment.InstantiationException(
        "Unable to instantiate fragment " + request + fragmentClass, cause);
  }
}
