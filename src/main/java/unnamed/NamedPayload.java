/*
 * Describes a value that exposes a name string and an extra byte array.
 */
package unnamed;

public interface NamedPayload {
  String getName();
  byte[] getExtras();
}
