package net.pritevio.games.towerdefense;

/**
 * Kinds of file location.
 */
public enum FileLocation {
  Classpath,
  Internal,
  External,
  Absolute,
  Local
}
