/*
 * Opens and closes android.os.Trace sections, doing nothing below API 18, where Trace is missing;
 * the private helpers keep Trace calls inside the guarded branches.
 */
package unnamed;

import android.os.Trace;

public abstract class TraceSection {
   public static void beginSection(String sectionName) {
      if (AndroidUtil.sdkInt >= 18) {
         startTraceSection(sectionName);
      }
   }

   private static void startTraceSection(String sectionName) {
      Trace.beginSection(sectionName);
   }

   public static void endSection() {
      if (AndroidUtil.sdkInt >= 18) {
         stopTraceSection();
      }
   }

   private static void stopTraceSection() {
      Trace.endSection();
   }
}
