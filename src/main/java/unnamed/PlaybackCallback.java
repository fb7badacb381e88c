package unnamed;

public interface PlaybackCallback {
   /**
    * Receives an event's context, metadata and payload together in one call.
    */
   void onEvent(EventContext context, EventMetadata metadata, EventPayload payload);
}
