package unnamed;

import java.lang.reflect.Array;
import java.util.AbstractList;

/**
 * Read-only list view over any array, primitives included, reflecting later changes to the array.
 */
class ArrayAsList extends AbstractList {
   private final Object array;

   ArrayAsList(Object array) {
      this.array = array;
   }

   @Override
   public Object get(int index) {
      return Array.get(this.array, index);
   }

   @Override
   public int size() {
      return Array.getLength(this.array);
   }
}
