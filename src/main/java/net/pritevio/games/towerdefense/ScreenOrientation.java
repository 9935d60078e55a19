/*
 * The two screen orientations the game can use: landscape or portrait.
 */
package net.pritevio.games.towerdefense;

public enum ScreenOrientation {
   Landscape,
   Portrait
}
