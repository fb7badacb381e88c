package unnamed;

public interface ObjectPredicate {
   /**
    * Single-method test on any object, usable as a lambda target.
    */
   boolean test(Object value);
}
