/*
 * Lazily produces a sequence from a seed supplier and a step function. The first element is the
 * seed, and each later one is the step applied to the previous element. The sequence ends at the
 * first null. Each iterator() call starts over from the seed and computes values only when hasNext
 * or next asks. For example, seed 1 and a step that returns x+1 while x is below 3, then null,
 * yield 1, 2, 3.
 */
package unnamed;

import java.util.Iterator;

final class GeneratedSequence implements LazySequence {
   private final NoArgFunction seed;
   private final OneArgFunction nextFunction;

   public GeneratedSequence(NoArgFunction seed, OneArgFunction nextFunction) {
      seed.getClass();
      nextFunction.getClass();
      this.seed = seed;
      this.nextFunction = nextFunction;
   }

   public static final NoArgFunction getSeed(GeneratedSequence sequence) {
      return sequence.seed;
   }

   public static final OneArgFunction getNextFunction(GeneratedSequence sequence) {
      return sequence.nextFunction;
   }

   @Override
   public Iterator iterator() {
      class GeneratedIterator implements Iterator, IteratorMarker {
         private Object value;
         // -2: not started, -1: value consumed, 0: no more values, 1: value ready
         private int state = -2;

         /**
          * Only the first computation calls the seed; the others feed the stored value to the
          * step. A null result sets state 0, which is final, because hasNext and next only compute
          * while state is negative.
          */
         private final void computeNext() {
            int current = this.state;
            Object next;
            if (current == -2) {
               next = GeneratedSequence.getSeed(GeneratedSequence.this).invoke();
            } else {
               OneArgFunction function = GeneratedSequence.getNextFunction(GeneratedSequence.this);
               Object previous = this.value;
               previous.getClass();
               next = function.invoke(previous);
            }

            this.value = next;
            this.state = next != null ? 1 : 0;
         }

         @Override
         public boolean hasNext() {
            // Repeated hasNext calls do not advance: state 1 stays until next takes the value.
            if (this.state < 0) {
               this.computeNext();
            }

            return this.state == 1;
         }

         @Override
         public Object next() {
            if (this.state < 0) {
               this.computeNext();
            }

            // States 1 and freshly computed non-null values return here; marking -1 makes the
            // following call compute the successor.
            if (this.state != 0) {
               Object result = this.value;
               result.getClass();
               this.state = -1;
               return result;
            }

            Errors.throwNoSuchElement();
            return null;
         }

         @Override
         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      }

      return new GeneratedIterator();
   }
}
