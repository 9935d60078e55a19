/*
 * The possible states of a game: active, won or lost.
 */
package net.pritevio.games.towerdefense;

public enum GameOutcome
{
   ACTIVE, WON, LOST
}
