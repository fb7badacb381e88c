/*
 * A base for one loadable piece of media covering a time range of a single track. The given source
 * is wrapped in CountingDataSource, so the byte count, response headers and URI of a load can be
 * read back through this chunk. Every other field is fixed when the chunk is built.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public abstract class MediaChunk implements TaskLoader.LoadTask {
   protected final CountingDataSource dataSource;
   public final LoadSpec dataSpec;
   public final long endTimeUs;
   public final long loadTaskId;
   public final int selectionReason;
   public final long startTimeUs;
   public final Object trackData;
   public final int trackType;
   public final TrackFormat trackFormat;

   public MediaChunk(DataSource3 dataSource, LoadSpec dataSpec, int trackType, TrackFormat trackFormat, int selectionReason, Object trackData, long startTimeUs, long endTimeUs) {
      this.dataSource = new CountingDataSource(dataSource);
      this.dataSpec = (LoadSpec) StateChecks.checkNotNull(dataSpec);
      this.trackType = trackType;
      this.trackFormat = trackFormat;
      this.selectionReason = selectionReason;
      this.trackData = trackData;
      this.startTimeUs = startTimeUs;
      this.endTimeUs = endTimeUs;
      this.loadTaskId = LoadIds.newId();
   }

   public final long getBytesRead() {
      return this.dataSource.getBytesRead();
   }

   public final long getDurationUs() {
      // Times are in microseconds: start 1,000,000 and end 3,000,000 give 2,000,000.
      return this.endTimeUs - this.startTimeUs;
   }

   public final Map getResponseHeaders() {
      return this.dataSource.getResponseHeaders();
   }

   public final Uri getUri() {
      return this.dataSource.getUri();
   }
}
