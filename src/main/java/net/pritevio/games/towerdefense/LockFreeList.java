/*
 * Singly linked list whose public constructor makes a value-less sentinel head and whose pushed
 * values become nodes after it. push inserts at the front with compare-and-set; removal only sets
 * a node's flag, and liveNext unlinks flagged nodes lazily while walking. hashCode, equals,
 * isEmpty and mapValues walk through liveNext, so they skip flagged nodes and prune them as they
 * go. Serialization writes only unflagged values in order and readObject rebuilds a fresh chain.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class LockFreeList<T> implements Serializable {

  /**
   * True only for a head made by the public constructor.
   */
  private boolean sentinel = false;
  private AtomicBoolean removed = new AtomicBoolean(false);
  private AtomicReference next;
  private Object value;

  public LockFreeList() {
    this.next = new AtomicReference();
    // Flagging the sentinel as removed lets isEmpty, equals and hashCode skip it with the same
    // check used for deleted nodes.
    this.removed.set(true);
    this.sentinel = true;
  }

  /**
   * Leaves next unset; callers assign an AtomicReference before the node is linked.
   */
  private LockFreeList(Object value) {
    this.value = value;
  }

  // Override the serialization methods to avoid loops
  // due to live AtomicReferences, as well as
  // unnecessary serialization of removed objects
  private void writeObject(ObjectOutputStream out) throws IOException {
    LockFreeList current = this;

    /* Need to write the chain link by link. 
     * All that we need to record is the value,
     * the ordering, and what objects are disabled.
     * 
     * Disabled objects are ignored completely,
     * as they are lost for all intents and purposes.
     */
    out.writeBoolean(this.sentinel);
    // Stream layout: the sentinel flag, then a 1 byte and the value for each unflagged node, then
    // a closing 0; a sentinel list holding a and b writes true, 1, a, 1, b, 0.
    while (current != null) {
      if (!current.removed.get()) {
        out.writeByte(1);
        out.writeObject(current.value);
      }
      current = (LockFreeList) current.next.get();
    }
    out.writeByte(0);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

    LockFreeList current = this;

    /* Build the chain link by link.
     */
    this.next = new AtomicReference();
    // Custom reading skips field initializers, so both atomics are created here before use.
    this.removed = new AtomicBoolean();

    boolean sentinel = in.readBoolean();
    this.sentinel = sentinel;
    // For a non-sentinel head, the first stored value becomes the head's own value; with no values
    // it is restored as a removed node.
    if (!sentinel) {
      if(in.readByte() == 0){
        this.removed.set(true);
        return;
      }
      this.value = in.readObject();
    } else {
      this.removed.set(true);
    }
    
    while (in.readByte() != 0) {
      Object value = in.readObject();
      LockFreeList next = new LockFreeList(value);
      next.removed = new AtomicBoolean();
      next.next = new AtomicReference();
      current.next.set(next);
      current = next;
    }
  }

  public final boolean push(Object value) {
    LockFreeList next = new LockFreeList(value);
    next.next = new AtomicReference();
    LockFreeList old;

    // Retries until the sentinel's link still points at the node read earlier, so concurrent
    // pushes each land at the front; push always returns true.
    do {
      old = (LockFreeList) this.next.get();
      next.next.set(old);
    } while (!this.next.compareAndSet(old, next));

    return true;
  }

  public final T peek() {
    LockFreeList current = this;

    // On a sentinel head this yields the most recently pushed live value; with no live node it
    // throws IndexOutOfBoundsException.
    do {
      if (current.sentinel) {
        current = current.liveNext();
      } else {
        return (T) current.value;
      }
    } while (current != null);

    throw new IndexOutOfBoundsException();
  }

  @Override
  public final int hashCode() {
    LockFreeList current = this;
    // The hash starts at 2 and folds in each live value as 31*hash + valueHash, with null counting
    // 0: one value hashing to 5 gives 31*2+5 = 67.
    int hash = 2;

    if (this.sentinel || this.removed.get()) {
      current = current.liveNext();
    }

    while (current != null) {
      hash = (31 * hash) + ((current.value == null) ? 0 : current.value.hashCode());
      current = current.liveNext();
    }

    return hash;
  }

  public final void clear() {
    // The head's link is cut first, then every node reachable from it is flagged, so other holders
    // of those nodes also see them as removed.
    this.removed.set(true);
    LockFreeList current = (LockFreeList) this.next.get();
    this.next.set(null);

    while (current != null) {
      current.removed.set(true);
      current = (LockFreeList) current.next.get();
    }
  }

  @Override
  public final boolean equals(Object obj) {

    LockFreeList current = this;

    // Check that this object is a list
    if (!(obj instanceof LockFreeList) || obj == null) {
      return false;
    }

    LockFreeList candidate = (LockFreeList) obj;

    // Skip removed heads of both lists
    if (candidate.removed.get()) {
      candidate = candidate.liveNext();
    }
    if (current.removed.get()) {
      current = current.liveNext();
    }
    // Zip through both lists
    while (candidate != null && current != null) {
      Object o1 = current.value;
      Object o2 = candidate.value;
      if (o1 == null ? o2 != null : !o1.equals(o2)) {
        return false;
      }
      candidate = candidate.liveNext();
      current = current.liveNext();
    }

    // Return whether we're at the end of both by now
    // If they're different lengths, they won't be equal
    return candidate == current;
  }

  public final boolean isEmpty() {
    // Empty means the head itself is flagged, which always holds for a sentinel, and no live node
    // follows it.
    return this.removed.get() && this.liveNext() == null;
  }

  public final void mapValues(ValueMapper transform, boolean prune) {

    LockFreeList current = this;

    // Starts after this node, so the head's own value is never transformed; with prune set, a node
    // mapped to null is flagged and later unlinked by liveNext.
    while ((current = current.liveNext()) != null) {
      current.value = transform.transform(current.value);

      if (prune && current.value == null) {
        current.tryRemove();
      }
    }
  }

  public final LockFreeList liveNext() {

    // Swings this node's link past flagged nodes with compare-and-set; a failed swing is ignored
    // because the walk goes on through the flagged nodes' own links.
    LockFreeList current = (LockFreeList) this.next.get();

    // Unlink removed objects following this one
    while (current != null && current.removed.get()) {
      this.next.compareAndSet(current, current.next.get());
      current = (LockFreeList) current.next.get();
    }

    return current;
  }

  public final LockFreeList liveHead() {

    LockFreeList current;

    // A sentinel delegates to liveNext, which also unlinks; a plain node is walked without
    // unlinking and is returned itself when not flagged.
    if (this.sentinel) {
      current = this.liveNext();
    } else {
      current = this;
      while (current != null && current.removed.get()) {
        current = (LockFreeList) current.next.get();
      }
    }

    return current;
  }

  public final boolean tryRemove() {
    // Only the first caller to flag a node gets true, so concurrent removals of one node report
    // success once.
    return this.removed.compareAndSet(false, true);
  }

  public final boolean removeValue(Object value) {

    boolean success = false;

    // The search includes this node and stops at the first match this call flags; a match already
    // flagged elsewhere is unlinked and the search continues.
    LockFreeList predecessor = this;
    LockFreeList current = this;

    while (!success && current != null) {
      if (value == null ? current.value == null : value.equals(current.value)) {
        success = current.removed.compareAndSet(false, true);
        predecessor.next.compareAndSet(current, current.next.get());
      }
      predecessor = current;
      current = (LockFreeList) current.next.get();
    }
    return success;
  }
}
