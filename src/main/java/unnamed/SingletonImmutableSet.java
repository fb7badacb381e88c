/*
 * Immutable set holding exactly one non-null element, answering size, membership, hashing, list
 * view and array copying directly from that field.
 */
package unnamed;

import java.util.Iterator;

final class SingletonImmutableSet extends ImmutableSet {
  final transient Object element;

  SingletonImmutableSet(Object element) {
    // A null element is rejected here, so no other method has to check for null.
    this.element = Preconditions.checkNotNull(element);
  }

  @Override
  public UnmodifiableIterator unmodifiableIterator() {
    return Iterators.singletonIterator(element);
  }

  @Override
  public int size() {
    return 1;
  }

  @Override
  public boolean contains(Object target) {
    // Delegates to element.equals, so contains(null) is false for any equals that follows the
    // usual contract.
    return element.equals(target);
  }

  @Override
  public ImmutableList asList() {
    return ImmutableList.of(element);
  }

  @Override
  public final int hashCode() {
    // Equals the element's hash, which matches the Set rule that a set's hash is the sum of its
    // elements' hashes.
    return element.hashCode();
  }

  @Override
  boolean isPartialView() {
    return false;
  }

  @Override
  Object writeReplace() {
    return super.writeReplace();
  }

  @Override
  public Iterator iterator() {
    return unmodifiableIterator();
  }

  @Override
  public String toString() {
    return '[' + element.toString() + ']';
  }

  @Override
  int copyIntoArray(Object[] dst, int offset) {
    dst[offset] = element;
    // Returns the next free index, so a caller can chain copies, for example offset 3 returns 4.
    return offset + 1;
  }
}
