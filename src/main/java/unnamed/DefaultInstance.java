/*
 * Holds one instance, created eagerly when the class loads.
 */
package unnamed;

public final class DefaultInstance {
    public static final DefaultInstance instance;

    private DefaultInstance() {
    }

    static {
        instance = new DefaultInstance();
    }
}
