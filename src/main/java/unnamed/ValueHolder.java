/*
 * Holds one object reference, fixed at construction, possibly null.
 */
package unnamed;

public final class ValueHolder implements ValueContainer {

    public final Object value;

    public ValueHolder(final Object value) {
        this.value = value;
    }
}
