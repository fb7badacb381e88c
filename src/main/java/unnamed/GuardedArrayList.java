package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * GuardedArrayList 是一个在每次修改列表前调用 checkModifiable 的抽象 ArrayList。
 * 子类通过实现 checkModifiable 来决定列表是否允许修改。
 *
 * @see ArrayList
 */
public abstract class GuardedArrayList extends ArrayList {


   /**
    * 构造函数
    *
    * @param size 初始容量
    */
   public GuardedArrayList(int size) {
      // size is only the initial capacity. The list starts empty, and the constructor does not
      // call checkModifiable.
      super(size);
   }

   /**
    * 在每次修改列表之前调用
    */
   public abstract void checkModifiable();

   /**
    * 覆盖方法，添加元素到列表
    *
    * @param element 需要添加的元素
    * @return 如果元素已添加到列表中，则返回true
    */
   @Override
   public boolean add(Object element) {
      // Each override calls the check before the change. If the check throws, the list is left
      // exactly as it was.
      checkModifiable();
      return super.add(element);
   }

   /**
    * 使用另一个集合中的所有元素来扩充此列表。
    *
    * @param c 包含要添加到此列表中的元素的集合。
    * @return 如果此列表已更改，则返回true，否则返回false。
    */
   @Override
   public boolean addAll(Collection c) {
      checkModifiable();
      return super.addAll(c);
   }

   /**
    * 从此列表中删除所有元素。
    */
   @Override
   public void clear() {
      checkModifiable();
      super.clear();
   }

   /**
    * 删除此列表中指定位置的元素。
    *
    * @return 被删除的元素
    */
   @Override
   public Object remove(int index) {
      checkModifiable();
      return super.remove(index);
   }

   /**
    * 删除此列表中包含指定集合中的所有元素。
    */
   @Override
   public boolean removeAll(Collection c) {
      checkModifiable();
      return super.removeAll(c);
   }

   /**
    * 删除此列表指定范围内的元素。
    *
    */
   @Override
   protected void removeRange(int fromIndex, int toIndex) {
      // The guard also covers range removal, which ArrayList uses for bulk removal of a slice,
      // such as clearing a sub-list.
      checkModifiable();
      super.removeRange(fromIndex, toIndex);
   }

   /**
    * 保留此列表中包含指定集合中的所有元素的元素。
    *
    * @param c 包含要从此列表中保留的元素的集合。
    * @return 如果此列表已更改，则返回true，否则返回false。
    */
   @Override
   public boolean retainAll(Collection c) {
      checkModifiable();
      return super.retainAll(c);
   }

   /**
    * 替换此列表中指定位置的元素。
    *
    */
   @Override
   public Object set(int i, Object o) {
      checkModifiable();
      return super.set(i, o);
   }

   /**
    * 将元素插入此列表中的特定位置。
    */
   @Override
   public void add(int i, Object o) {
      checkModifiable();
      super.add(i, o);
   }

   /**
    * 将另一个集合中的所有元素插入此列表中的特定位置。
    *
    * @param i 在列表中要插入第一个元素的位置。
    * @param c 包含将添加到此列表中的元素的集合。
    * @return 如果此列表已更改，则返回true，否则返回false。
    */
   @Override
   public boolean addAll(int i, Collection c) {
      checkModifiable();
      return super.addAll(i, c);
   }

   /**
    * 从此列表中删除指定元素的第一个匹配项。
    */
   @Override
   public boolean remove(Object o) {
      checkModifiable();
      return super.remove(o);
   }

}
