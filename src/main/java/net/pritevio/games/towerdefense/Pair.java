package net.pritevio.games.towerdefense;

import java.io.Serializable;

/**
 * Pair
 *
 * A naive pair implementation.
 *
 */
public class Pair<A, B> implements Serializable {

  public A first;
  public B second;

  /**
   * Both elements must be non-null, because hashCode and equals dereference them.
   */
  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public final A getFirst() {
    return this.first;
  }

  public final B getSecond() {
    return this.second;
  }

  @Override
  public String toString() {
    return String.format("%s-%s", first, second);
  }

  @Override
  public int hashCode() {
    // Packs both hashes into one int when they are small enough, else mixes them
    int a = this.first.hashCode();
    int b = this.second.hashCode();

    // Small hashes are packed with first in the upper 16 bits. For example, 1 and 2 give 65538.
    if (a < 65536 && b < 65536) {
      return (a << 16) + b;
    }
    long hash = a * 65535 + b + 42; // 65535 is the max for unsigned 16-bit integers
    return (int) (hash | (hash >> 32));
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Pair) {
      Pair p = (Pair) obj;
      return this.first.equals(p.first) && this.second.equals(p.second);
    }
    return false;
  }
}
