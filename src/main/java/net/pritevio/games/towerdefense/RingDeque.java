/*
 * Keeps the elements in a circular array where head is the slot of element 0 and element i sits at
 * slot (head + i) modulo the array length, so both ends take and give elements without moving the
 * rest. Each insertion first calls grow, which doubles a full array and lays the elements out
 * again from slot 0. removeAt shifts the elements after the removed one forward, except at index
 * 0, where head simply advances.
 */
package net.pritevio.games.towerdefense;

import java.io.Serializable;
import java.util.Collection;

/**
 * A double-ended queue in a circular array, with indexed access. Index 0 is the first element.
 * add and addLast append, push and addFirst prepend; poll, pop and removeFirst take from the
 * front. get past the last element and the poll methods on an empty deque return null.
 */
public final class RingDeque<T> implements Serializable {

  private Object[] items;
  private int head;
  private int size;

  public RingDeque() {
    this(16);
  }

  public RingDeque(int capacity) {
    // A capacity below 1 becomes 1, since doubling a zero-length array would keep it empty and
    // every modulo would divide by zero.
    this.items = new Object[capacity < 1 ? 1 : capacity];
  }

  public final int size() {
    return this.size;
  }

  public final boolean isEmpty() {
    return this.size == 0;
  }

  public final T get(int index) {
    if (index < 0 || index >= this.size) {
      return null;
    }
    // Wraps around the array end: with length 4, head 3 and index 2, the element is in slot (3 +
    // 2) % 4 = 1.
    return (T) this.items[(this.head + index) % this.items.length];
  }

  public final boolean add(T value) {
    addLast(value);
    return true;
  }

  public final void addAll(Collection<? extends T> values) {
    for (T value : values) {
      addLast(value);
    }
  }

  public final void addLast(T value) {
    grow();
    this.items[(this.head + this.size) % this.items.length] = value;
    this.size++;
  }

  public final void addFirst(T value) {
    grow();
    // Adding the length before the modulo keeps the result non-negative, so head 0 with length 16
    // moves to slot 15.
    this.head = (this.head + this.items.length - 1) % this.items.length;
    this.items[this.head] = value;
    this.size++;
  }

  public final void push(T value) {
    addFirst(value);
  }

  public final T pop() {
    return removeFirst();
  }

  public final T peek() {
    return get(0);
  }

  public final T peekFirst() {
    return get(0);
  }

  public final T poll() {
    return pollFirst();
  }

  public final T pollFirst() {
    return this.size == 0 ? null : removeAt(0);
  }

  public final T pollLast() {
    return this.size == 0 ? null : removeAt(this.size - 1);
  }

  public final T removeFirst() {
    // Unlike pollFirst, this throws IndexOutOfBoundsException on an empty deque.
    return removeAt(0);
  }

  public final T removeLast() {
    return removeAt(this.size - 1);
  }

  public final boolean contains(Object value) {
    for (int i = 0; i < this.size; i++) {
      Object item = this.items[(this.head + i) % this.items.length];
      // Compares by identity first, so a null value finds a null element.
      if (item == value || (item != null && item.equals(value))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes the first element equal to value. Returns whether one was found.
   */
  public final boolean remove(Object value) {
    for (int i = 0; i < this.size; i++) {
      Object item = this.items[(this.head + i) % this.items.length];
      if (item == value || (item != null && item.equals(value))) {
        removeAt(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Removes and returns the element at index; the later elements move one place forward.
   */
  public final T removeAt(int index) {
    if (index < 0 || index >= this.size) {
      throw new IndexOutOfBoundsException(index + " of " + this.size);
    }
    int length = this.items.length;
    T value = (T) this.items[(this.head + index) % length];
    if (index == 0) {
      this.items[this.head] = null;
      this.head = (this.head + 1) % length;
    } else {
      for (int i = index; i < this.size - 1; i++) {
        this.items[(this.head + i) % length] = this.items[(this.head + i + 1) % length];
      }
      this.items[(this.head + this.size - 1) % length] = null;
    }
    this.size--;
    return value;
  }

  public final void clear() {
    for (int i = 0; i < this.size; i++) {
      this.items[(this.head + i) % this.items.length] = null;
    }
    this.head = 0;
    this.size = 0;
  }

  public final <E> E[] toArray(E[] target) {
    if (target.length < this.size) {
      // A shorter target is replaced by a new array of its component type, exactly size long;
      // slots past size in a longer target are left as they were.
      target = (E[]) java.lang.reflect.Array.newInstance(target.getClass().getComponentType(), this.size);
    }
    for (int i = 0; i < this.size; i++) {
      target[i] = (E) this.items[(this.head + i) % this.items.length];
    }
    return target;
  }

  private void grow() {
    if (this.size < this.items.length) {
      return;
    }
    // When full, doubles the length and copies the elements in order from slot 0, so with length 4
    // and head 2 they land in slots 0 to 3 and head resets to 0.
    Object[] larger = new Object[this.items.length * 2];
    for (int i = 0; i < this.size; i++) {
      larger[i] = this.items[(this.head + i) % this.items.length];
    }
    this.items = larger;
    this.head = 0;
  }
}
