/*
 * Names the kinds of game data element: turrets, bases, enemies, achievements, upgrades and effect
 * operators.
 */
package net.pritevio.games.towerdefense;

public enum ElementType {
    TURRET, BASE, ENEMY, ACHIEVEMENTS, UPGRADES, EFFECT_OPERATOR
}
