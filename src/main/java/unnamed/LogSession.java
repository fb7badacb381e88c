/*
 * Wraps an optional android.media.metrics.LogSessionId. Below API 31, DEFAULT has no holder and
 * getLogSessionId fails its not-null check; from API 31, DEFAULT holds LOG_SESSION_ID_NONE.
 */
package unnamed;

import android.media.metrics.LogSessionId;

public final class LogSession {
   public static final LogSession DEFAULT;
   private final LogSessionHolder holder;

   public LogSession() {
      this((LogSessionHolder)null);
      // The holder-less constructor is only accepted below API 31, as checkState enforces.
      StateChecks.checkState(AndroidUtil.sdkInt < 31);
   }

   static {
      LogSession session;
      // LogSessionHolder refers to LogSessionId, a class added in API 31, so it is only touched on
      // branches that run at 31 or above.
      if (AndroidUtil.sdkInt < 31) {
         session = new LogSession();
      } else {
         LogSessionHolder holder = LogSessionHolder.NONE;
         session = new LogSession(holder);
      }

      DEFAULT = session;
   }

   public LogSession(LogSessionId logSessionId) {
      this(new LogSessionHolder(logSessionId));
   }

   public LogSessionId getLogSessionId() {
      return ((LogSessionHolder) StateChecks.checkNotNull(this.holder)).logSessionId;
   }

   private LogSession(LogSessionHolder holder) {
      this.holder = holder;
   }

   private static final class LogSessionHolder {
      public static final LogSessionHolder NONE;
      public final LogSessionId logSessionId;

      public LogSessionHolder(LogSessionId logSessionId) {
         this.logSessionId = logSessionId;
      }

      static {
         LogSessionId sessionId = LogSessionId.LOG_SESSION_ID_NONE;
         NONE = new LogSessionHolder(sessionId);
      }
   }
}
