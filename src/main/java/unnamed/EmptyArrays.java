package unnamed;

/**
 * Holds one shared zero-length Element array that callers can reuse instead of allocating new
 * empty ones.
 */
public abstract class EmptyArrays {
    public static final Element[] EMPTY = new Element[0];
}
