/*
 * Turns an argument list into an Element in one of two ways. FunctionEvaluator passes the whole
 * list to its OneArgFunction. ConstantEvaluator ignores the list and returns its fixed value.
 */
package unnamed;

import java.util.List;

public abstract class Evaluator {
   private Evaluator() {
   }

   public abstract Element evaluate(List args);

   public Evaluator(ConstructorMarker marker) {
      this();
   }

   public static final class FunctionEvaluator extends Evaluator {
      private final OneArgFunction function;

      public FunctionEvaluator(OneArgFunction function) {
         super((ConstructorMarker)null);
         function.getClass();
         this.function = function;
      }

      @Override
      public Element evaluate(List args) {
         args.getClass();
        // The function's result is cast to Element, so any other returned type throws
        // ClassCastException here.
        return (Element) this.function.invoke(args);
      }

      public final OneArgFunction getFunction() {
         return this.function;
      }
   }

   public static final class ConstantEvaluator extends Evaluator {
      private final Element value;

      public ConstantEvaluator(Element value) {
         super((ConstructorMarker)null);
         value.getClass();
         this.value = value;
      }

      @Override
      public Element evaluate(List args) {
         // args must still be non-null even though the constant ignores it.
         args.getClass();
         return this.value;
      }

      public final Element getValue() {
         return this.value;
      }

      @Override
      public boolean equals(Object other) {
         boolean result;
         // Two constants are equal when Checks.areEqual accepts their values, and hashCode follows
         // the value; FunctionEvaluator keeps identity equality.
         if (other instanceof ConstantEvaluator && Checks.areEqual(((ConstantEvaluator)other).value, this.value)) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }

      @Override
      public int hashCode() {
         return this.value.hashCode();
      }
   }
}
