/*
 * Lists the four kinds an object type can be tagged with.
 */
package net.pritevio.games.towerdefense;

public enum EntityKind {
    IMPROVEMENT,
    LEVEL,
    TOWER,
    PLAYER
}
