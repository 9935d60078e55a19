/*
 * Keys into the profile history map, of which the conditions read LIFETIME_KILLS, LEVEL_OUTCOME
 * and MAX_ENEMY_SCORE.
 */
package net.pritevio.games.towerdefense;

public enum StatKey
{
   LIFETIME_KILLS, LIFETIME_TYPE_SPECIFIC_KILLS, LIFETIME_MONEY, LIFETIME_LIVES_LOST, MAXIMUM_MULTIPLIER, LEVEL_OUTCOME, TOWERS_BUILT, MAX_ENEMY_SCORE;
}
