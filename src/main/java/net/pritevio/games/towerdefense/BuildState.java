/*
 * Holds the two values for a screen's volatile buildState field.
 */
package net.pritevio.games.towerdefense;

public enum BuildState {
    SELECTED,
    BUILDING
}
