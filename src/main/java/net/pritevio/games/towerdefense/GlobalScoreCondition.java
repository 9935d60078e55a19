/*
 * A rule comparing the profile's lifetime global score with a target. The score method gives the
 * ratio capped at 1, and matches sets met, which picks the prefix in toString.
 */
package net.pritevio.games.towerdefense;

final class GlobalScoreCondition implements Rule
{
   private Object[] args;
   private int toGet;
   private boolean met;
   
   GlobalScoreCondition(Object[] args) {
      this.args = args;
      this.toGet = this.args[0] instanceof String ? Integer.parseInt((String) this.args[0]) : (Integer) this.args[0];
      met = false;
   }

   @Override
   public final float score(Object a) {
      // Example: a global score of 500 against toGet 2000 gives 0.25, and 3000 gives 1.5, which is
      // capped to 1. This method leaves met unchanged.
      float f = ((float)((PlayerProfile)a)._globalScore) / toGet;
      return f > 1f ? 1f : f;
   }
   
   @Override
   public final boolean matches(Object a) {
      met = ((PlayerProfile)a)._globalScore >= toGet;
      return met;
   }
   
   @Override
   public final String toString(){
      return met ? "-tp-Achieved a life time score of " + toGet + "-/p-" : "-fp-Achieved a life time score of " + toGet + "-/p-";
   }
   
}
