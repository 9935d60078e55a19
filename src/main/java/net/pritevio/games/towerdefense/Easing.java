package net.pritevio.games.towerdefense;

/**
 * Maps the linear progress of a motion (0 to 1) onto the eased progress.
 */
public enum Easing {
  /**
   * Starts slowly, speeds up and slows down again at the end: 0.5 - cos(pi * t) / 2.
   */
  ACCELERATE_DECELERATE;

  public final float apply(float progress) {
    return (float) (0.5 - Math.cos(Math.PI * progress) / 2);
  }
}
