/*
 * Availability strategy that reports unavailable on every check.
 */
package unnamed;

final class NoOpStrategy extends AvailabilityStrategy {


  @Override
  protected boolean isAvailable() {
    return false;
  }
}
