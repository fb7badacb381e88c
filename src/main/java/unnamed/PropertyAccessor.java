/*
 * Property that can be both read and written through a setter.
 */
package unnamed;

public interface PropertyAccessor extends ReadableProperty, WritableProperty {
   PropertyAccessor.PropertySetter getSetter();

   public interface PropertySetter extends AccessorSetter, InvokableFunction {
   }
}
