/*
 * Wraps a Resumable under another TaskContext: resuming goes straight to the delegate, getContext
 * returns the stored context, and the caller frame is the delegate itself, or null.
 */
package unnamed;

final class ContinuationWrapper implements Resumable, CallerFrame {
   private final Resumable delegate;
   private final TaskContext context;

   public ContinuationWrapper(Resumable delegate, TaskContext context) {
      this.delegate = delegate;
      this.context = context;
   }

   @Override
   public CallerFrame getCallerFrame() {
      Resumable current = this.delegate;
      return current instanceof CallerFrame ? (CallerFrame)current : null;
   }

   @Override
   public TaskContext getContext() {
      return this.context;
   }

   @Override
   public void resumeWith(Object obj) {
      this.delegate.resumeWith(obj);
   }
}
