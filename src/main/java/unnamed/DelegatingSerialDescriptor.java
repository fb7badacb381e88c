/*
 * Every member except getSerialName forwards to the wrapped descriptor, so callers see the same
 * kind, elements, nullability and inline flag under the name passed in.
 */
package unnamed;

/* Wraps a descriptor and reports a different serial name. */
public final class DelegatingSerialDescriptor implements SerialDescriptor {
    private final SerialDescriptor delegate;
    private final String serialName;

    /**
     * Takes the name first and the descriptor second; neither is checked, so a null delegate only
     * fails on the first forwarded call.
     */
    public DelegatingSerialDescriptor(String str, SerialDescriptor serialDescriptor) {
        this.delegate = serialDescriptor;
        this.serialName = str;
    }

    @Override // unnamed.SerialDescriptor
    public boolean isNullable() {
        return this.delegate.isNullable();
    }

    @Override // unnamed.SerialDescriptor
    public SerialKind getKind() {
        return this.delegate.getKind();
    }

    @Override // unnamed.SerialDescriptor
    public int getElementsCount() {
        return this.delegate.getElementsCount();
    }

    @Override // unnamed.SerialDescriptor
    public String getElementName(int i) {
        // Element indices are checked by the delegate, so its range rules apply unchanged.
        return this.delegate.getElementName(i);
    }

    @Override // unnamed.SerialDescriptor
    public SerialDescriptor getElementDescriptor(int i) {
        return this.delegate.getElementDescriptor(i);
    }

    @Override // unnamed.SerialDescriptor
    public String getSerialName() {
        return this.serialName;
    }

    @Override // unnamed.SerialDescriptor
    public boolean isElementOptional(int i) {
        return this.delegate.isElementOptional(i);
    }

    @Override // unnamed.SerialDescriptor
    public boolean isInline() {
        return this.delegate.isInline();
    }
}
