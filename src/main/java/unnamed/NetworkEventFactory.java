package unnamed;

import android.media.metrics.NetworkEvent;

/**
 * Creates builders for {@link NetworkEvent}.
 */
public abstract class NetworkEventFactory {
    /**
     * Creates an instance of {@link NetworkEvent.Builder}
     */
    public static NetworkEvent.Builder newBuilder() {
        // Returns a new, unshared builder on every call.
        return new NetworkEvent.Builder();
    }
}
