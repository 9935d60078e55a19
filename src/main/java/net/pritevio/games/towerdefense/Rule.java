package net.pritevio.games.towerdefense;

import java.io.Serializable;

/**
 *
 * A Rule provides a means of evaluating an object,
 * to obtain a boolean result and a score.
 * 
 */
public interface Rule extends Serializable {
  
  /**
   * How well obj fits, as a float.
   */
  public float score(Object obj);
  /**
   * Whether obj passes.
   */
  public boolean matches(Object obj);
}
