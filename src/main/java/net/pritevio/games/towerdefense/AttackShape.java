package net.pritevio.games.towerdefense;

/**
 * Which enemies a tower's hit reaches (see FireMode).
 */
public enum AttackShape {
  /**
   * Every enemy within the splash radius of the point hit.
   */
  SPLASH,
  /**
   * Every enemy within the splash radius of the tower itself.
   */
  AURA,
  /**
   * Every enemy within the splash radius of the line from the tower along its aim, as far as its
   * range.
   */
  LINE,
  /**
   * The target alone.
   */
  SINGLE
}
