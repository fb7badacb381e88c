/*
 * A growable char buffer that starts with the contents of the given array and appends single
 * characters; toCharArray returns a copy trimmed to the used length.
 */
package unnamed;

import java.util.Arrays;

public final class CharArrayBuilder extends CharBufferBase {
   private char[] chars;
   private int count;

   public CharArrayBuilder(char[] chars) {
      super();
      chars.getClass();
      // Until the buffer first grows, the caller's array is used directly, so outside changes to
      // it show through.
      this.chars = chars;
      this.count = chars.length;
      // Capacity is raised to at least 10 here, while count stays at the original array length.
      this.ensureCapacity(10);
   }

   @Override
   public void ensureCapacity(int newCapacity) {
      char[] current = this.chars;
      if (current.length < newCapacity) {
         this.chars = Arrays.copyOf(current, MathUtil.atLeast(newCapacity, current.length * 2));
      }

   }

   @Override
   public int length() {
      return this.count;
   }

   public final void append(char ch) {
      ensureCapacityDefault(this, 0, 1, (Object)null);
      char[] target = this.chars;
      int index = this.length();
      this.count = index + 1;
      target[index] = ch;
   }

   @Override
   public char[] toCharArray() {
      return Arrays.copyOf(this.chars, this.length());
   }
}
