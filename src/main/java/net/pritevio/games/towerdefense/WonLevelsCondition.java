/*
 * A rule that adds up the win counts across all level outcome entries in the profile history and
 * compares the total with a target, giving progress capped at 1.
 */
package net.pritevio.games.towerdefense;

import java.util.HashMap;

final class WonLevelsCondition implements Rule
{
   private Object[] args;
   
   private int toGet;
   
   private boolean met;
   
   WonLevelsCondition(Object[] args) {
      this.args = args;
      this.toGet = this.args[0] instanceof String ? Integer.parseInt((String) this.args[0]) : (Integer) this.args[0];
      met = false;
   }

   @Override
   public final float score(Object a) {
      return progressOf((PlayerProfile)a);
   }
   
   @Override
   public final boolean matches(Object a) {
      // This equality can hold because progressOf caps the ratio at exactly 1f once the total
      // reaches the target.
      return progressOf((PlayerProfile)a) == 1f;
   }
   
   private float progressOf(PlayerProfile a){
      HashMap map = (HashMap) a._historyMap.get(StatKey.LEVEL_OUTCOME);
      long l = 0;
      // Each value in LEVEL_OUTCOME is a long array indexed by LevelStat, and its NUM_WINS slot is
      // added into a long total.
      for (Object arr : map.values())
         l += ((long[])arr)[LevelStat.NUM_WINS.ordinal()];
      // Example: wins of 2, 3 and 1 with toGet 4 give 6/4 = 1.5, which is capped to 1, so matches
      // is true.
      float f = (float)l / toGet;
      met = f >= 1f ? true : false;
      return f > 1f ? 1f : f;
   }

   @Override
   public final String toString() {
      return met ? "-tp-Won " + toGet + " levels-/p-" : "-fp-Won " + toGet + " levels-/p-";
   }
   
}
