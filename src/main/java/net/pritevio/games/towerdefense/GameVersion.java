/*
 * Holds the game's version string as a public, mutable static field.
 */
package net.pritevio.games.towerdefense;

public final class GameVersion {
    public static String version = "0.9.4";
}
