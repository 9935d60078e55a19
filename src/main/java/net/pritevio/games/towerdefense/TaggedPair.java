/*
 * A Pair carrying an extra tag, which the inherited equals and hashCode ignore.
 */
package net.pritevio.games.towerdefense;

public final class TaggedPair extends Pair {

  public Object tag;

  public TaggedPair(Object first,Object second,Object tag) {
    super(first,second);
    this.tag = tag;
  }
}
