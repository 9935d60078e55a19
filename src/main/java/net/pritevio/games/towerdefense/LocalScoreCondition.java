/*
 * A rule on the profile's local score: score gives progress capped at 1, and matches checks for a
 * score at or above the target.
 */
package net.pritevio.games.towerdefense;

final class LocalScoreCondition implements Rule
{
   private Object[] args;   
   private int toGet;
   private boolean met;
   
   LocalScoreCondition(Object[] args) {
      this.args = args;
      this.toGet = this.args[0] instanceof String ? Integer.parseInt((String) this.args[0]) : (Integer) this.args[0];
      met = false;
   }

   @Override
   public final float score(Object a) {
      // Example: 750 against toGet 1000 gives 0.75. Only matches updates met, which toString
      // reads.
      float f = ((float)((PlayerProfile)a)._localScore) / toGet;
      return f > 1f ? 1f : f;
   }
   
   @Override
   public final boolean matches(Object a) {
      met = ((PlayerProfile)a)._localScore >= toGet;
      return met;
   }
   
   @Override
   public final String toString(){
      return met ? "-tp-Achieved a score of " + toGet + "-/p-" : "-fp-Achieved a score of " + toGet + "-/p-";
   }
   
}
