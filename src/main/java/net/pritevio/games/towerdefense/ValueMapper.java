package net.pritevio.games.towerdefense;

/**
 * The ValueMapper provides a means for a containing data structure
 * to obtain new values from its stored references.
 * 
 * This is useful when performing internal changes to objects for which
 * the containing structure keeps references and wants to update them.
 * 
 * See {@link LockFreeList} for an example of use.
 * 
 */
public interface ValueMapper {

  /**
   * A transform is given the opportunity to change the reference stored by the
   * containing structure for the particular instance given as the argument.
   * 
   * @param instance the stored value
   * @return the value to store in its place
   */
  public Object transform(Object instance);
}
