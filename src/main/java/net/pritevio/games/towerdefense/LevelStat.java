package net.pritevio.games.towerdefense;

/** Enum used to grab information from the stat array for specific levels. The enum is designed
 * to indicate which integer value in an array of integer values was intended.
 */
public enum LevelStat
{
   /**
    * Each ordinal is an array index; reordering these changes which slot is read. For example,
    * NUM_WINS is 9.
    */
   MAX_SCORE,
   FASTEST_TIME,
   LIVES_LOST,
   MAX_DIFFICULTY,
   SCORE_POS,
   UPLOAD_TIME,
   TUTORIAL,
   LEVEL_TIME,
   MIN_LIVES_LEFT,
   NUM_WINS,
   MAX_CONSEC_TURBO_WAVES;

}
