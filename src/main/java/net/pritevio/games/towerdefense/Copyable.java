package net.pritevio.games.towerdefense;

/**
 *
 * A simple convenience interface that lets
 * copies of objects be made through a common
 * interface.
 *
 */
public interface Copyable {

  /**
   * Each implementation decides how deep the copy goes.
   */
  public Copyable copy();
}
