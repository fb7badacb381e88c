/*
 * Static flow helpers: the shared NONE and PENDING markers, a state-flow factory that stores
 * NullValue.INSTANCE in place of null, and fuseFlow, which decides whether a channel flow must
 * pass through FlowFusion.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ChannelSupport {
    private static final Symbol NONE = new Symbol("NONE");
    private static final Symbol PENDING = new Symbol("PENDING");

    @NotNull
    public static final StateFlow createStateFlow(@Nullable Object initialState){
        return new MutableStateFlowImpl(initialState == null ? NullValue.INSTANCE : initialState);
    }

    @NotNull
    public static final Symbol getNone(){
        return NONE;
    }

    @NotNull
    public static final Symbol getPending(){
        return PENDING;
    }

    @NotNull
    public static final CachedPagingFlow fuseFlow(@NotNull ChannelFlow fuseFlow, CoroutineContext context, int capacity, BufferOverflowStrategy onBufferOverflow){
        // 容量为 0、1 或 -2 且溢出策略为 DROP_OLDEST 时无需融合，原样返回
        if((capacity >= 0 && capacity < 2 || capacity == -2) && onBufferOverflow == BufferOverflowStrategy.DROP_OLDEST){
            return fuseFlow;
        }
        // Any other case is fused; for example, capacity 1 with DROP_OLDEST returns the same flow,
        // while capacity 1 with another strategy, or capacity 5, goes through fuse.
        return FlowFusion.fuse(fuseFlow, context, capacity, onBufferOverflow);

    }

}
