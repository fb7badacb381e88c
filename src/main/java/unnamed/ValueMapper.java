/*
 * Single-method function mapping one object to another object.
 */
package unnamed;

public interface ValueMapper {

    Object apply(Object value);
}
