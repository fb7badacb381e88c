/*
 * Shared stateless function that casts its argument to Throwable and passes it to
 * Immutables.unwrapAsync.
 */
package unnamed;

final class ThrowableUnwrapper implements Immutables.Function {
  private ThrowableUnwrapper() {}

  public static Immutables.Function getInstance() {
    return INSTANCE;
  }

  private static final ThrowableUnwrapper INSTANCE = new ThrowableUnwrapper();

  @Override
  public Object apply(Object throwable) {
    // Any argument that is not a Throwable causes a ClassCastException here.
    return Immutables.unwrapAsync((Throwable) throwable);
  }
}
