package unnamed;

public interface ArgumentResolver extends EncodedResult {
   /**
    * Supplies argument values for the given parameter types.
    */
   Object[] resolveArguments(Class[] types);
}
