package unnamed;

import java.util.Arrays;

/**
 * 按时间戳存放值的环形队列，所有公开方法都是同步的。
 * @param <T> 队列中对象的类型。
 */
public final class TimedQueue<T> {

  /**
   * Parallel arrays. Element i of the queue lives at index (head + i) % length.
   */
  private long[] times;
  private Object[] values;
  private int head;
  private int size;

  public TimedQueue() {
    this(10);
  }

  @SuppressWarnings("unchecked")
  public TimedQueue(int initialCapacity) {
    times = new long[initialCapacity];
    values = new Object[initialCapacity];
  }

  /**
   * 向队列添加元素。若时间不晚于队尾元素的时间，先清空队列。
   *
   * @param time 值的时间。
   * @param value 要添加的值。
   */
  public synchronized void put(long time, T value) {
    // Evicting first means a queue that put has just cleared never needs to grow.
    evictExpired(time);
    grow();
    append(time, value);
  }

  /**
   * 移除所有元素。
   */
  public synchronized void clear() {
    head = 0;
    size = 0;
    // times is left as is; size alone decides which slots are read.
    Arrays.fill(values, null);
  }

  /**
   * 返回时间与 {@code time} 最接近的值，并删除它及其之前的元素。
   *
   * @param time 目标时间。
   * @return 时间与 {@code time} 最接近的值，队列为空时为 {@code null}。
   */
  public synchronized T pollExpired(long time) {
    return pollBefore(time, false);
  }

  /**
   * 返回并删除队列的第一个元素。
   *
   * @return 队列的第一个元素，如果队列为空，则为 {@code null}。
   */
  @SuppressWarnings("unchecked")
  public synchronized T poll() {
    return size == 0 ? null : (T) removeFirst();
  }

  /**
   * 返回并删除时间不晚于 {@code time} 的元素中的最后一个，以及它之前的元素。
   *
   * @param time 该值的最大时间。
   * @return 时间不晚于 {@code time} 的最后一个值，没有时为 {@code null}。
   */
  public synchronized T pollUpTo(long time) {
    return pollBefore(time, true);
  }

  /**
   * 返回队列的大小。
   */
  public synchronized int size() {
    return size;
  }

  // 私有方法。

  private void append(long time, T value) {
    // For example, length 10, head 7 and size 5 give tail index 2.
    int tailIndex = (head + size) % values.length;
    times[tailIndex] = time;
    values[tailIndex] = value;
    size++;
  }

  private void evictExpired(long time) {
    // 若新时间不晚于队尾元素的时间，清空队列。
    if (size > 0) {
      int lastIndex = (head + size - 1) % values.length;
      if (time <= times[lastIndex]) {
        clear();
      }
    }
  }

  private void grow() {
    int capacity = values.length;
    if (size < capacity) {
      // 容量足够。
      return;
    }
    // Doubling also unwraps the ring so the oldest element lands at index 0.
    int newCapacity = capacity * 2;
    long[] newTimes = new long[newCapacity];
    T[] newValues = newValueArray(newCapacity);

    // 复制这两个区块。
    int firstBlockSize = capacity - head;
    // Copies head through the end of the old array first, then the wrapped part from index 0.
    System.arraycopy(times, head, newTimes, 0, firstBlockSize);
    System.arraycopy(values, head, newValues, 0, firstBlockSize);

    int secondBlockSize = head;
    if (secondBlockSize > 0) {
      System.arraycopy(times, 0, newTimes, firstBlockSize, secondBlockSize);
      System.arraycopy(values, 0, newValues, firstBlockSize, secondBlockSize);
    }

    times = newTimes;
    values = newValues;
    head = 0;
  }

  @SuppressWarnings("unchecked")
  private static <T> T[] newValueArray(int size) {
    return (T[]) new Object[size];
  }

  /**
   * 删除队首元素，直到下一个元素比已删除的更远离给定时间。
   *
   * @param time 目标时间。
   * @param deleteFollowingValues 为 {@code true} 时只删除时间不晚于 {@code time} 的元素。
   * @return 最后删除的值，没有删除时为 {@code null}。
   */
  private T pollBefore(long time, boolean deleteFollowingValues) {
    T result = null;
    // Starting at MAX_VALUE means the first element is always removed when deleteFollowingValues
    // is false, even if it lies after time.
    long resultDiff = Long.MAX_VALUE;
    while (size > 0) {
      long resultAge = time - times[head];
      // With times 10, 20 and 30 and time 24, 10 and 20 are removed and 30 stops the loop because
      // 6 >= 4. With time 26, 30 is removed as well.
      if (resultAge < 0 && (deleteFollowingValues || -resultAge >= resultDiff)) {
        break;
      }
      result = (T) removeFirst();
      resultDiff = resultAge;
    }
    return result;
  }

  private Object removeFirst() {
    StateChecks.checkState(size > 0);
    Object result = values[head];
    values[head] = null;
    head = (head + 1) % values.length;
    size--;
    return result;
  }

}
