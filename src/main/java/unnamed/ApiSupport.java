/*
 * Builds an unsupported-API message from its arguments and always throws IllegalStateException
 * with it.
 */
package unnamed;

public final class ApiSupport {

  public static void throwUnsupported(Object sdk, int apiLevel, Object feature) {
    String str = sdk + " is not supported on API " + apiLevel + feature;
    throw new IllegalStateException(str.toString());
  }
}
