/*
 * Flow whose collection runs a stored suspend block against the producer scope. create builds a
 * copy with a new context, capacity and overflow strategy but keeps the same block.
 */
package unnamed;

class TransformingFlow extends BaseFlow {
    private final SuspendBlock block;

    public TransformingFlow(final SuspendBlock block,
            final FlowContext context, final int capacity,
            final BufferOverflowStrategy onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.block = block;
    }

    // Uses defaults for the arguments whose bits are set in defaultsMask.
    public TransformingFlow(final SuspendBlock block,
            final FlowContext context, final int capacity,
            final BufferOverflowStrategy onBufferOverflow, final int defaultsMask,
            final DefaultArgsMarker marker) {
        // Bits 2, 4 and 8 select the empty context, capacity -2 and SUSPEND; e.g. mask 6 keeps
        // only the given overflow strategy.
        this(block, (defaultsMask & 2) != 0 ? EmptyFlowContext.INSTANCE : context,
                (defaultsMask & 4) != 0 ? -2 : capacity,
                (defaultsMask & 8) != 0 ? BufferOverflowStrategy.SUSPEND : onBufferOverflow);
    }

    @Override
    protected Object collectTo(final FlowProducerScope scope, final SuspendContinuation continuation) {
        final Object result = this.block.invoke(scope, continuation);
        // The suspension marker is passed through so the caller suspends; any other block result
        // is collapsed to Unit.
        return result == SuspendMarkers.suspended() ? result
                : UnitValue.INSTANCE;
    }

    @Override
    protected BaseFlow create(final FlowContext context, final int capacity,
            final BufferOverflowStrategy onBufferOverflow) {
        return new TransformingFlow(this.block, context, capacity, onBufferOverflow);
    }

    @Override
    public String toString() {
        String description = "block[" + this.block + "] -> " + super.toString();
        return description;
    }
}
